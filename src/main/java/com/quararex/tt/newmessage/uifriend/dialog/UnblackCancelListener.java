/*
 * Cancel handler for the unblacklist confirmation; it dismisses the dialog and keeps the user
 * blacklisted.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

final class UnblackCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    UnblackCancelListener()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
