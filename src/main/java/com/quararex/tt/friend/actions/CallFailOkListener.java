/*
 * OK button of the alert from showCallFailDialog. It only dismisses the dialog.
 */
package com.quararex.tt.friend.actions;

import android.content.DialogInterface;

final class CallFailOkListener
    implements android.content.DialogInterface.OnClickListener
{

    CallFailOkListener()
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
