package com.quararex.tt.ui;

class DefaultSucTask implements Runnable {

	final BaseSelfActivity activity;

	DefaultSucTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateMycardImages();
		activity.updateToast(BaseSelfActivity.DEFAULT_SUC);
	}
}
