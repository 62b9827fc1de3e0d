package com.quararex.tt.ui;

class DeleteFailTask implements Runnable {

	final BaseSelfActivity activity;

	DeleteFailTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateToast(BaseSelfActivity.DELETE_FAIL);
	}
}
