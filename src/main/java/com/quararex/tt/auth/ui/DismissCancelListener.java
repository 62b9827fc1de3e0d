/*
 * Closes the dialog from the negative button of the call confirmation dialog, without starting any
 * call or request.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

class DismissCancelListener
        implements DialogInterface.OnClickListener
{
    final SmsCodeActivity activity;

    DismissCancelListener(SmsCodeActivity sms)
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
