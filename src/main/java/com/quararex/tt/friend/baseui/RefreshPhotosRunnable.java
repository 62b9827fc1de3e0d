package com.quararex.tt.friend.baseui;

class RefreshPhotosRunnable implements Runnable {

	final BaseFriendActivity activity;

	RefreshPhotosRunnable(BaseFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.refreshPhotoGrid(activity.editable);
	}
}
