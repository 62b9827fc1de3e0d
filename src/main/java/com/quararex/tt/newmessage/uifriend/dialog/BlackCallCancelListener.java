/*
 * Negative-button handler for the blacklist confirmation shown from a call: it only dismisses the
 * dialog, leaving the user unblocked and the call as it was.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

final class BlackCallCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    BlackCallCancelListener()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
