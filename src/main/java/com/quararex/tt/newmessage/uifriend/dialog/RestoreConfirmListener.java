/*
 * Confirm handler for restoring a blacklisted user, chosen by the restore type fixed when the
 * dialog was built.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

final class RestoreConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    RestoreConfirmListener(byte restoreType, long l)
    {
        this.restoreType = restoreType;
        userId = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        // Type 1 calls setBlackToFocus; every other value, such as 0 or 2, calls removeBlack.
        if(restoreType != 1)
        	UserInfoInterface.removeBlack(userId);
        else
        	UserInfoInterface.setBlackToFocus(userId);
    }

    final byte restoreType;
    final long userId;
}
