/*
 * Sends numbered messages to a FriendCardDialogActivity: 4 updates the public buttons and hides
 * progress, 5 only hides progress, 13 loads the avatar and 28705 refreshes the view, while other
 * codes are ignored.
 */
package com.quararex.tt.newmessage.uifriend;

import android.os.Handler;
import android.os.Message;

class FriendCardHandler extends Handler {

    FriendCardHandler(FriendCardDialogActivity friendcarddialogactivity) {
        activity = friendcarddialogactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 4: // '\004'
                activity.updatePublicButtons();
                activity.hideProgress();
                break;

            case 5: // '\005'
                activity.hideProgress();
                break;

            case 13: // '\r'
                activity.loadAvatar();
                break;

            case 28705:
                activity.refreshView();
                break;
        }
    }

    final FriendCardDialogActivity activity;
}
