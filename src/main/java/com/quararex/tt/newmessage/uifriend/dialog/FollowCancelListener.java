/*
 * Cancel handler for the follow confirmation; it dismisses the dialog, so no follow request is
 * made.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

final class FollowCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    FollowCancelListener()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
