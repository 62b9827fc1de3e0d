/*
 * Negative button of the addFocus confirmation dialog. It only dismisses the dialog and sends no
 * request.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

final class FollowCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    FollowCancelListener()
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
