package com.quararex.tt.sdk.ui;

/**
 * Redraws the friend list; posted to the UI thread when the contacts changed.
 */
class RefreshRunnable implements Runnable {

	final SDKInviteListActivity activity;

	RefreshRunnable(SDKInviteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.notifyAdapterChanged();
	}
}
