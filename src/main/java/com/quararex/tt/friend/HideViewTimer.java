/*
 * Countdown whose ticks do nothing. The caller supplies the duration and tick interval. At the
 * end, the mode text is set to GONE, which also frees its layout space, but only if it is still
 * visible.
 */
package com.quararex.tt.friend;

import android.os.CountDownTimer;
import android.view.View;

/**
 * 计时结束时隐藏互动部分的文字说明
 */
class HideViewTimer extends CountDownTimer {

	final YinyuanActivity activity;

	public HideViewTimer(YinyuanActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		if (activity.modeText.getVisibility() == View.VISIBLE) {
			activity.modeText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
