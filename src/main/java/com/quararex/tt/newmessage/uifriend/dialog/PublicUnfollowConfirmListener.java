/*
 * Confirm handler for unfollowing a public user: it passes the stored user id to
 * UserInfoInterface.removePublic and takes no other action.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

final class PublicUnfollowConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    PublicUnfollowConfirmListener(long l)
    {
        userId = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        UserInfoInterface.removePublic(userId);
    }

    final long userId;
}
