package com.quararex.tt.ui;

/**
 * Login state changed: the own entry's online view is redrawn.
 */
class UpdateOnlineRunnable implements Runnable {

	final MainTTFriendActivity activity;

	UpdateOnlineRunnable(MainTTFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateSelf();
	}
}
