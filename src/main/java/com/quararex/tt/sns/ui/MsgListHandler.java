/*
 * Main-thread handler for the message list that redraws its adapter on code 37, the code
 * MsgListClearTask posts, and ignores all others.
 */
package com.quararex.tt.sns.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MsgListHandler extends Handler {
    private final WeakReference activityRef;
    public MsgListHandler(MsgListActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Held weakly: after the activity has been collected, every message is dropped.
        MsgListActivity activity = (MsgListActivity) activityRef.get();
        if (activity != null) {
            switch(msg.what) {
            case 37:
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    }
}
