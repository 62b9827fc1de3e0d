package com.quararex.tt.friend;

class UnbindFailureRunnable implements Runnable {

	final MycardActivity activity;

	UnbindFailureRunnable(MycardActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showResultToast(24);
	}
}
