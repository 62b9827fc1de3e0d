package com.quararex.tt.newmessage.ui;

/**
 * Redraws the friend list on the UI thread.
 */
class SelectFriendRefreshRunnable implements Runnable {
	final TTMsgSelectFriend activity;

	SelectFriendRefreshRunnable(TTMsgSelectFriend activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshList();
	}
}
