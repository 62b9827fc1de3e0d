package com.quararex.tt.friend.baseui;

class UploadStartedRunnable implements Runnable {

	final BaseFriendActivity activity;

	UploadStartedRunnable(BaseFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showResultToast(8);
	}
}
