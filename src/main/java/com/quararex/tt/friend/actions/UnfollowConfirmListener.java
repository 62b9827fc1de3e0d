/*
 * Positive button of the removeFocus confirmation dialog. It sends
 * MakeFriendUserRequests.removeFocus for the user id captured when the dialog was built.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

import com.quararex.tt.makefriend.MakeFriendUserRequests;

final class UnfollowConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    UnfollowConfirmListener(long yinyuanId)
    {
        sndaId = yinyuanId;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        MakeFriendUserRequests.removeFocus(sndaId);
    }

    final long sndaId;
}
