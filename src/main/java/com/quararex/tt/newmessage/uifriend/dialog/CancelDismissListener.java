/*
 * Negative-button handler for the restore confirmation; it dismisses the dialog and leaves the
 * user's blacklist state unchanged.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

final class CancelDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    CancelDismissListener()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
