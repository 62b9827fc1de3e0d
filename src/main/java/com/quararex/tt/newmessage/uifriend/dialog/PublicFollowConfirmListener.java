/*
 * Confirm handler for following a public user: it forwards the stored user id and the action code
 * from showFollowDialog to UserInfoInterface.addPublicUser.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

final class PublicFollowConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    PublicFollowConfirmListener(long l, int i)
    {
        userId = l;
        action = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        UserInfoInterface.addPublicUser(userId, action);
    }

    final long userId;
    final int action;
}
