/*
 * Cancelling the dialog it is attached to, dialog 205, makes the SMS code activity finish through
 * returnToCaller, which sets result 206.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

class BindCancelListener
        implements DialogInterface.OnCancelListener
{
    final SmsCodeActivity activity;

    BindCancelListener(SmsCodeActivity sms)
    {
        super();
        activity = sms;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.returnToCaller();
    }
}
