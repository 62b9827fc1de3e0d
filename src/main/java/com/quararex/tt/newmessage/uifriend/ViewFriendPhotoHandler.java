/*
 * Updates ViewFriendPhotoActivity from background messages. Codes 1 and 2 end the wait and reload
 * the photo. Code 3 moves the progress bar forward for the contact being viewed.
 */
package com.quararex.tt.newmessage.uifriend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.tt.newmessage.account.MessageInfo;

class ViewFriendPhotoHandler extends Handler {

    private final ViewFriendPhotoActivity activity;
    
    ViewFriendPhotoHandler(ViewFriendPhotoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2: {
                // The bar is hidden only if it exists and is shown. A null MessageInfo hides the
                // bar but does not reload.
                if ((activity.progressBar != null) && (activity.progressBar.isShown())) {
                    activity.progressBar.setVisibility(View.GONE);
                }
                MessageInfo data = (MessageInfo)msg.obj;
                if (data != null) {
                    activity.loadPhoto();
                }
                break;
            }
            case 3: {
                Bundle bundle = (Bundle)msg.obj;
                // The Bundle must hold uId, uFinishedSize and uFullSize as longs.
                long uId = bundle.getLong("uId");
                long uFinishedSize = bundle.getLong("uFinishedSize");
                long uFullSize = bundle.getLong("uFullSize");
                // Progress for any other contact is ignored. Sizes are cast to int, so values
                // above Integer.MAX_VALUE would wrap.
                if (uId == activity.contactNumber) {
                    activity.progressBar.setMax((int) uFullSize);
                    activity.progressBar.setProgress((int) uFinishedSize);
                }
                break;
            }
            default:
                break;
        }
    }
    
}
