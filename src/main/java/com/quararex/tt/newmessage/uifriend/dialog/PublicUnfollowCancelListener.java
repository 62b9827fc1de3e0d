/*
 * Cancel handler for the public-user unfollow confirmation; it dismisses the dialog and leaves the
 * follow in place.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

final class PublicUnfollowCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    PublicUnfollowCancelListener()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
