package com.quararex.tt.friend.baseui;

class DeleteFailedRunnable implements Runnable {

	final BaseFriendActivity activity;

	DeleteFailedRunnable(BaseFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.refreshPhotoGrid(activity.editable);
		activity.showResultToast(9);
	}
}
