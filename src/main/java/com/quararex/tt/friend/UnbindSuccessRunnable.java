package com.quararex.tt.friend;

class UnbindSuccessRunnable implements Runnable {

	final MycardActivity activity;

	UnbindSuccessRunnable(MycardActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showResultToast(24);
	}
}
