package com.quararex.tt.friend;

/**
 * Redraws the props buttons after the props list changed.
 */
class YinyuanRefreshRunnable implements Runnable {

	final YinyuanActivity activity;

	YinyuanRefreshRunnable(YinyuanActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.loadDaojuList();
	}
}
