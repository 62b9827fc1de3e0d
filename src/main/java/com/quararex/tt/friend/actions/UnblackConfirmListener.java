/*
 * Positive button of the removeBlack confirmation dialog. It sends
 * MakeFriendUserRequests.removeBlack for the user id captured when the dialog was built.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

import com.quararex.tt.makefriend.MakeFriendUserRequests;

final class UnblackConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    UnblackConfirmListener(long yinyuanId)
    {
        sndaId = yinyuanId;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        MakeFriendUserRequests.removeBlack(sndaId);
    }

    final long sndaId;
}
