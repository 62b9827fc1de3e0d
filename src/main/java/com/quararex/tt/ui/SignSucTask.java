package com.quararex.tt.ui;

class SignSucTask implements Runnable {

	final BaseSelfActivity activity;

	SignSucTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		BaseSelfActivity.isSendingSign = false;
		activity.updateSign();
		activity.updateToast(BaseSelfActivity.SIGN_SUC);
	}
}
