/*
 * Main-thread handler for the like list that redraws its adapter on message code 37 and ignores
 * every other code.
 */
package com.quararex.tt.sns.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class LikeListHandler extends Handler {
    private final WeakReference activityRef;
    public LikeListHandler(LikeListActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // The activity is held weakly; once it has been collected, messages are dropped.
        LikeListActivity activity = (LikeListActivity) activityRef.get();
        if (activity != null) {
            switch(msg.what) {
            case 37:
                activity.likeAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    }

}
