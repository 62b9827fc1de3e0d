/*
 * Handles the positive button of the notice dialogs 200, 202, 203 and 204; it only closes the
 * dialog and leaves the activity's state unchanged.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

class DismissOkListener
        implements DialogInterface.OnClickListener
{
    final SmsCodeActivity activity;

    DismissOkListener(SmsCodeActivity sms)
    {
        super();
        activity = sms;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
