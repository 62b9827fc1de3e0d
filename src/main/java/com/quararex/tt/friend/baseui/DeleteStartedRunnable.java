package com.quararex.tt.friend.baseui;

class DeleteStartedRunnable implements Runnable {

	final BaseFriendActivity activity;

	DeleteStartedRunnable(BaseFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showResultToast(6);
	}
}
