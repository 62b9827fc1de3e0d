/*
 * Refreshes the share picture when code 5 arrives by calling updatePic on the SharePublicActivity,
 * as long as it can still be reached through the weak reference; other codes are ignored.
 */
package com.quararex.tt.newmessage.uipublic;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Refreshes the share picture once it is available.
 */


class SharePublicHandler extends Handler {
    
    private final WeakReference activityRef;

    public SharePublicHandler(SharePublicActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        SharePublicActivity activity = (SharePublicActivity) this.activityRef.get();
        // If the activity has been collected, the message is dropped.
        if (activity != null)
            switch (msg.what) {
                case 5:
                    activity.updatePic();
                    break;
                default:
                    break;
            }
    }
}
