/*
 * Runnable that makes the held BaseContactActivity refresh its search UI when run.
 */
package com.quararex.tt.ui;

class BaseContactSearchUpdater implements Runnable {
	final BaseContactActivity activity;

	BaseContactSearchUpdater(BaseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateSearchUI();
	}
}
