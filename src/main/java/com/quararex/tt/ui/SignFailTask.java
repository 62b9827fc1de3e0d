package com.quararex.tt.ui;

class SignFailTask implements Runnable {

	final BaseSelfActivity activity;

	SignFailTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		BaseSelfActivity.isSendingSign = false;
		activity.updateToast(BaseSelfActivity.SIGN_FAIL);
	}
}
