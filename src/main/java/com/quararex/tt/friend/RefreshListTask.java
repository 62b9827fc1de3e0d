package com.quararex.tt.friend;

class RefreshListTask implements Runnable {

	final FriendChatActivity activity;

	RefreshListTask(FriendChatActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.refreshList();
	}
}
