package com.quararex.tt.friend.baseui;

class OperationErrorRunnable implements Runnable {

	final BaseFriendActivity activity;

	OperationErrorRunnable(BaseFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showResultToast(4);
	}
}
