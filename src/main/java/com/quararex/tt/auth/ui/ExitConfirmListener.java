/*
 * Confirms leaving the SMS code screen. For registration (type 1) it first clears the message
 * center's registration state, then finishes the activity without setting a result here.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

import com.quararex.tt.service.SndaTTService;

class ExitConfirmListener
        implements DialogInterface.OnClickListener
{
    final SmsCodeActivity activity;

    ExitConfirmListener(SmsCodeActivity sms)
    {
        super();
        activity = sms;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (activity.type == 1)
            SndaTTService.msgCenter.clearRegState();
        activity.finish();
    }
}
