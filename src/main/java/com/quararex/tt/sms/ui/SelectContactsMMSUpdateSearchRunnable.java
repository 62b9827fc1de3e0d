package com.quararex.tt.sms.ui;

/**
 * Posted when a search result arrives; asks the screen to show it.
 */
class SelectContactsMMSUpdateSearchRunnable implements Runnable {
	final SelectContactsMMSActivity activity;

	SelectContactsMMSUpdateSearchRunnable(SelectContactsMMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateSearchUI();
	}
}
