/*
 * Negative button of the addBlack confirmation dialog. It only dismisses the dialog and sends no
 * request.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

final class BlackCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    BlackCancelListener()
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
