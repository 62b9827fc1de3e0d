package com.quararex.tt.friend;

class ReloadRunnable implements Runnable {

	final MycardActivity activity;

	ReloadRunnable(MycardActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showResultToast(0);
	}
}
