/*
 * Main-thread handler that routes numbered messages to the ignore selection activity, held through
 * a weak reference so queued messages do not keep it alive.
 */
package com.quararex.tt.sns.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class IgnoreSelectHandler extends Handler {
    private final WeakReference activityRef;
    public IgnoreSelectHandler(IgnoreSelectActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // A null result means the activity is gone, and the message is dropped.
        IgnoreSelectActivity activity = (IgnoreSelectActivity) activityRef.get();
        if (activity != null) {
            switch(msg.what) {
            case 5:
                // Only a Bundle payload is read; its "data0" entry is the list handed to
                // updateList, and any other payload leaves the list unchanged.
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    Bundle data = (Bundle) msg.obj;
                    ArrayList list = (ArrayList) data.getSerializable("data0");
                    activity.updateList(list);
                }
                break;
            case 7:
                activity.notifyAdapters();
                break;
            case 8:
                activity.onSaveSuccess();
                break;
            case 9:
                activity.onSaveFailed();
                break;
            default:
                break;
            }
        }
    }
}
