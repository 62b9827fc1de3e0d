package com.quararex.tt.friend.baseui;

class UploadFailedRunnable implements Runnable {

	final BaseFriendActivity activity;

	UploadFailedRunnable(BaseFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showResultToast(16);
	}
}
