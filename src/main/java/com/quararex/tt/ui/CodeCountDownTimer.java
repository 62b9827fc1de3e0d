package com.quararex.tt.ui;

import android.os.CountDownTimer;

import com.quararex.tt.R;

/**
 * Keeps the get-code button disabled and shows the remaining seconds until the countdown ends.
 */
class CodeCountDownTimer extends CountDownTimer {

	final AuthenticationCodeActivity activity;

	CodeCountDownTimer(AuthenticationCodeActivity activity, long millisInFuture, long interval) {
		super(millisInFuture, interval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.mGetCodeButton.setEnabled(true);
		activity.mGetCodeButton.setText(R.string.new_register_fillin_code_sms);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.mGetCodeButton.setEnabled(false);
		activity.mGetCodeButton.setText(activity.getString(R.string.new_register_fillin_code_sms_countdown,
				Long.valueOf(millisUntilFinished / 1000L)));
	}
}
