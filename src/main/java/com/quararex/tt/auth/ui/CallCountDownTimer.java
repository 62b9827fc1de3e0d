/*
 * Counts down on the call button while a verification call is pending. Each tick disables the
 * button and shows the whole seconds left, and the finish re-enables it with its normal label.
 */
package com.quararex.tt.auth.ui;

import android.os.CountDownTimer;

import com.quararex.tt.R;

class CallCountDownTimer extends CountDownTimer
{
    final SmsCodeActivity activity;

    public CallCountDownTimer(SmsCodeActivity sms, long millisInFuture, long interval)
    {
        super(millisInFuture, interval);
        activity = sms;
    }

    @Override
    public void onFinish()
    {
        activity.callButton.setEnabled(true);
        activity.callButton.setText(R.string.btn_new_code_call);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        activity.callButton.setEnabled(false);
        // Integer division truncates, so 12,800 ms left shows 12.
        activity.callButton.setText(activity.getResources().getString(R.string.new_register_fillin_code_call_countdown, new Object[] {
                Long.valueOf(millisUntilFinished / 1000L)
        }));
    }
}
