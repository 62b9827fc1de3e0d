/*
 * Drives the get-code text during the wait after requesting an SMS code. Each tick makes the text
 * unclickable and grey and shows the seconds left. The finish makes it clickable again, in blue,
 * with its normal label.
 */
package com.quararex.tt.auth.ui;

import android.os.CountDownTimer;

import com.quararex.tt.R;

class SendCodeCountDownTimer extends CountDownTimer
{
    final SmsCodeActivity activity;

    public SendCodeCountDownTimer(SmsCodeActivity sms, long millisInFuture, long interval)
    {
        super(millisInFuture, interval);
        activity = sms;
    }

    @Override
    public void onFinish()
    {
        activity.getCodeView.setClickable(true);
        activity.getCodeView.setTextColor(activity.getResources().getColor(R.color.text_color_login_blue));
        activity.getCodeView.setText(R.string.new_register_fillin_code_sms);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        activity.getCodeView.setClickable(false);
        activity.getCodeView.setTextColor(activity.getResources().getColor(R.color.text_color_login_grey));
        // millisUntilFinished / 1000 truncates, so 4,999 ms left shows 4.
        activity.getCodeView.setText(activity.getResources().getString(R.string.new_register_fillin_code_sms_countdown, new Object[] {
                Long.valueOf(millisUntilFinished / 1000L)
        }));
    }
}
