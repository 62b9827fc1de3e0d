/*
 * Positive button of the addFocus confirmation dialog. It sends MakeFriendUserRequests.addFocus
 * for the user id captured when the dialog was built.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

import com.quararex.tt.makefriend.MakeFriendUserRequests;

final class FollowConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    FollowConfirmListener(long yinyuanId)
    {
        sndaId = yinyuanId;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        MakeFriendUserRequests.addFocus(sndaId);
    }

    final long sndaId;
}
