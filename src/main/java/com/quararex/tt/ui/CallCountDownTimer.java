package com.quararex.tt.ui;

import android.os.CountDownTimer;

import com.quararex.tt.R;

/**
 * Keeps the call button disabled and shows the remaining seconds until the countdown ends.
 */
class CallCountDownTimer extends CountDownTimer {

	final AuthenticationCodeActivity activity;

	CallCountDownTimer(AuthenticationCodeActivity activity, long millisInFuture, long interval) {
		super(millisInFuture, interval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.mGetCallButton.setEnabled(true);
		activity.mGetCallButton.setText(R.string.btn_new_code_call);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.mGetCallButton.setEnabled(false);
		activity.mGetCallButton.setText(activity.getString(R.string.new_register_fillin_code_call_countdown,
				Long.valueOf(millisUntilFinished / 1000L)));
	}
}
