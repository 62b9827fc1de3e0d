/*
 * Cancel handler for the plain blacklist confirmation; it just dismisses the dialog without
 * changing the user's status.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

final class BlackCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    BlackCancelListener()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
