package com.quararex.tt.friend.baseui;

class RefreshPhotoListRunnable implements Runnable {

	final BaseFriendActivity activity;

	RefreshPhotoListRunnable(BaseFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.refreshPhotoGrid(activity.editable);
		activity.showResultToast(3);
	}
}
