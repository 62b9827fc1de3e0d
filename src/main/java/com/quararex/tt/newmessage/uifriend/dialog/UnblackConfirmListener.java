/*
 * Confirm handler for removing a user from the blacklist: it passes the stored user id to
 * UserInfoInterface.removeBlack and nothing else.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

final class UnblackConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    UnblackConfirmListener(long l)
    {
        userId = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        UserInfoInterface.removeBlack(userId);
    }

    final long userId;
}
