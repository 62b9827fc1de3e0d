/*
 * Cancel handler for the unfollow confirmation; it dismisses the dialog and keeps the user
 * followed.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

final class UnfollowCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    UnfollowCancelListener()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
