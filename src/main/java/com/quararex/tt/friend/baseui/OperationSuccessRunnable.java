package com.quararex.tt.friend.baseui;

class OperationSuccessRunnable implements Runnable {

	final BaseFriendActivity activity;

	OperationSuccessRunnable(BaseFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.refreshPhotoGrid(activity.editable);
		activity.showResultToast(7);
	}
}
