/*
 * A Runnable that calls updateModeView on the activity each time it runs.
 */
package com.quararex.tt.friend;

class YinyuanInitRunnable implements Runnable {
	final YinyuanActivity activity;

	YinyuanInitRunnable(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateModeView();
	}
}
