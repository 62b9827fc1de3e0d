/*
 * Cancel handler for the public-user follow confirmation; it dismisses the dialog and sends no
 * follow request.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

final class PublicFollowCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    PublicFollowCancelListener()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
