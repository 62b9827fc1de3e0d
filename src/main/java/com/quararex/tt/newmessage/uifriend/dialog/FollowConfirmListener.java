/*
 * Confirm handler for the follow dialog: it calls UserInfoInterface.addFocus with the stored user
 * id, false, and the action code that showFollowDialog passed through unchanged.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

final class FollowConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    FollowConfirmListener(long l, int i)
    {
        userId = l;
        action = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        UserInfoInterface.addFocus(userId, false, action);
    }

    final long userId;
    final int action;
}
