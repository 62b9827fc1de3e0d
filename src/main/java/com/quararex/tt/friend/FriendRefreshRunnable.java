package com.quararex.tt.friend;

class FriendRefreshRunnable implements Runnable {

	final FriendFollowActivity activity;

	FriendRefreshRunnable(FriendFollowActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.refreshAll();
	}
}
