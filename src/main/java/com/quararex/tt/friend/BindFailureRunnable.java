package com.quararex.tt.friend;

class BindFailureRunnable implements Runnable {

	final MycardActivity activity;

	BindFailureRunnable(MycardActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showResultToast(24);
	}
}
