/*
 * Positive-button handler for the blacklist dialog opened during a call: it blacklists the stored
 * user, then toggles the call on the screen that opened the dialog.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.call.FriendCallActivity;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

final class BlackCallConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    BlackCallConfirmListener(long l, Context context)
    {
        userId = l;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        UserInfoInterface.addBlack(userId, false);
        // A non-null context must be a FriendCallActivity because it is cast to one; the blacklist
        // call above runs either way.
        if(context != null)
            ((FriendCallActivity)context).toggleCall();
    }

    final long userId;
    final Context context;
}
