/*
 * Handles FriendCompleteActivity messages: 36 loads the profile, 38 loads a new avatar path, 35
 * and 37 close the activity, and 39 redraws the avatar.
 */
package com.quararex.tt.newmessage.uifriend;

import android.os.Handler;
import android.os.Message;

class FriendCompleteHandler extends Handler {

    FriendCompleteHandler(FriendCompleteActivity friendcompleteactivity) {
        activity = friendcompleteactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 36: // '$'
                activity.loadProfile();
                break;

            case 38: // '&'
                // A null obj is ignored, so the current avatar path and image stay as they are.
                if (message.obj != null) {
                    activity.setAvatarPath((String) message.obj);
                    // The path is set before the task starts, because the task reads it through
                    // getAvatarPath.
                    activity.startLoadTask();
                }
                break;

            case 35: // '#'
            case 37: // '%'
                activity.finish();
                break;

            case 39: // '\''
                activity.refreshAvatar();
                break;
        }
    }

    final FriendCompleteActivity activity;
}
