/*
 * Main-thread message handler for the ignore-list screen that maps message codes to activity
 * updates; it holds the activity weakly, so pending messages do not keep it alive.
 */
package com.quararex.tt.sns.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class IgnoreListHandler extends Handler {
    private final WeakReference activityRef;
    public IgnoreListHandler(IgnoreListActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the activity has been collected, get() returns null and every message is dropped.
        IgnoreListActivity activity = (IgnoreListActivity) activityRef.get();
        if (activity != null) {
            switch (msg.what) {
            case 5:
                // A code-5 message without a Bundle in obj is ignored; the new list is read from
                // the "data0" entry.
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    Bundle data = (Bundle) msg.obj;
                    ArrayList list = (ArrayList) data.getSerializable("data0");
                    activity.updateIgnoreList(list);
                }
                break;
            // Codes 7 and 8 both only redraw the current adapter contents.
            case 7:
            case 8:
                activity.ignoreAdapter.notifyDataSetChanged();
                break;
            case 9:
                activity.showSetFailure();
                break;
            default:
                break;
            }
        }
    }
}
