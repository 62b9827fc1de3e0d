package com.quararex.tt.ui;

class DefaultFailTask implements Runnable {

	final BaseSelfActivity activity;

	DefaultFailTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateToast(BaseSelfActivity.DEFAULT_FAIL);
	}
}
