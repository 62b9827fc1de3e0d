/*
 * Positive button of the addBlack confirmation dialog. It sends MakeFriendUserRequests.addBlack
 * for the user id captured when the dialog was built.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

import com.quararex.tt.makefriend.MakeFriendUserRequests;

final class BlackConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    BlackConfirmListener(long yinyuanId)
    {
        sndaId = yinyuanId;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        MakeFriendUserRequests.addBlack(sndaId);
    }

    final long sndaId;
}
