/*
 * Confirm handler for the blacklist dialog built by showFollowDialog: it passes the stored user id
 * to UserInfoInterface.addBlack with false as the second argument and takes no other step.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

final class BlackConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    BlackConfirmListener(long l)
    {
        userId = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        UserInfoInterface.addBlack(userId, false);
    }

    final long userId;
}
