/*
 * Confirm handler for unfollowing a user: it passes the stored user id to
 * UserInfoInterface.removeFocus and takes no other action.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

final class UnfollowConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    UnfollowConfirmListener(long l)
    {
        userId = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        UserInfoInterface.removeFocus(userId);
    }

    final long userId;
}
