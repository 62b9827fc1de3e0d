package com.quararex.tt.ui;

class DeleteSucTask implements Runnable {

	final BaseSelfActivity activity;

	DeleteSucTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateMycardImages();
		activity.updateToast(BaseSelfActivity.DELETE_SUC);
	}
}
