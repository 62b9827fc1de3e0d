/*
 * Routes messages to the public history screen on the thread that owns this handler. Code 4
 * refreshes the subscription state and then hides the progress dialog, code 5 only hides it, and
 * other codes do nothing.
 */
package com.quararex.tt.newmessage.uipublic;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Updates the subscription state of the history screen.
 */

class PublicHistoryHandler extends Handler {
    
    private final WeakReference activityRef;

    public PublicHistoryHandler(PublicHistoryActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PublicHistoryActivity activity = (PublicHistoryActivity) this.activityRef.get();
        // A null here means the activity was already collected, so the message is dropped.
        if (activity != null)
            switch (msg.what) {
                case 4:
                    activity.updateSubscribe();
                    activity.hideProgressDialog();
                    break;
                case 5:
                    activity.hideProgressDialog();
                default:
                    break;
            }
    }
}
