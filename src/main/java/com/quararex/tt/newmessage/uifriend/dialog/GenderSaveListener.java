/*
 * Saves the gender stored in FriendActionHelper.genderSelected into the account profile and sends
 * the update, whichever button was clicked.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

final class GenderSaveListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContactProfile profile = MessageInterface.getAccount();
        // The code is narrowed to a byte, so it relies on a choice having been made first through
        // GenderChoiceListener or GenderSelectListener.
        profile.gender = (byte) FriendActionHelper.genderSelected;
        MessageInterface.updateUserInfo(profile);
    }
    
}
