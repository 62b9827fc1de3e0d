/*
 * Negative button of the removeFocus confirmation dialog. It only dismisses the dialog and sends
 * no request.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

final class UnfollowCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    UnfollowCancelListener()
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
