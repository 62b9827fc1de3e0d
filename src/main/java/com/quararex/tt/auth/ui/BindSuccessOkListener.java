/*
 * Pressing the dialog's positive button finishes the SMS code activity through returnToCaller,
 * which is the same exit the cancel path takes, with result 206.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

class BindSuccessOkListener
        implements DialogInterface.OnClickListener
{
    final SmsCodeActivity activity;

    BindSuccessOkListener(SmsCodeActivity sms)
    {
        super();
        activity = sms;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.returnToCaller();
    }
}
