/*
 * A Runnable whose run does nothing; it only keeps the activity reference.
 */
package com.quararex.tt.friend;

class YinyuanEmptyRunnable implements Runnable {
	final YinyuanActivity activity;

	YinyuanEmptyRunnable(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
