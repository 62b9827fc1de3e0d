/*
 * Dialog click listener for a FriendCompleteActivity whose onClick takes no action, whatever
 * button index it is given.
 */
package com.quararex.tt.newmessage.uifriend;

import android.content.DialogInterface;

class FriendCompleteCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }

    FriendCompleteCancelListener(FriendCompleteActivity friendcompleteactivity) {
        activity = friendcompleteactivity;
    }

    final FriendCompleteActivity activity;
}
