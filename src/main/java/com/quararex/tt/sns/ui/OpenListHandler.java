/*
 * Main-thread handler for the open list screen that dispatches message codes to the activity, held
 * weakly so queued messages never keep it alive.
 */
package com.quararex.tt.sns.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class OpenListHandler extends Handler {
    private final WeakReference activityRef;
    public OpenListHandler(OpenListActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // A collected activity yields null, so the message is dropped.
        OpenListActivity activity = (OpenListActivity) activityRef.get();
        if (activity != null) {
            switch(msg.what) {
            case 5:
                // Replacement needs a Bundle payload; its "data0" entry is the new item list, and
                // other payloads are ignored.
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    Bundle data = (Bundle) msg.obj;
                    ArrayList list = (ArrayList) data.getSerializable("data0");
                    activity.replaceItems(list);
                }
                break;
            case 6:
                activity.onRequestFinished();
                break;
            case 7:
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    }

}
