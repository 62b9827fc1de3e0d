/*
 * On any dialog click, this listener first requests a random avatar from a new
 * RandomAvatarGenModule and then submits the FriendCompleteActivity's profile.
 */
package com.quararex.tt.newmessage.uifriend;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.account.RandomAvatarGenModule;

class FriendCompleteConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        (new RandomAvatarGenModule()).requestRandomAvatar();
        activity.submitProfile();
    }

    FriendCompleteConfirmListener(FriendCompleteActivity friendcompleteactivity) {
        activity = friendcompleteactivity;
    }

    final FriendCompleteActivity activity;
}
