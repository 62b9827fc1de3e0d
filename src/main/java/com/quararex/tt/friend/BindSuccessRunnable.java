package com.quararex.tt.friend;

class BindSuccessRunnable implements Runnable {

	final MycardActivity activity;

	BindSuccessRunnable(MycardActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showResultToast(24);
	}
}
