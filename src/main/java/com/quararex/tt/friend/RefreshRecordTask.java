package com.quararex.tt.friend;

class RefreshRecordTask implements Runnable {

	final FriendChatActivity activity;

	RefreshRecordTask(FriendChatActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateRecordHeader();
	}
}
