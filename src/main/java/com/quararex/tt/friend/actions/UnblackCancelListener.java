/*
 * Negative button of the removeBlack confirmation dialog. It only dismisses the dialog and sends
 * no request.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

final class UnblackCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    UnblackCancelListener()
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
