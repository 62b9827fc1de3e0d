package com.quararex.tt.sms.ui;

/**
 * Redraws the rows after contact names or photos changed.
 */
class UpdateContactsRunnable implements Runnable {
	final MainMessageActivity activity;

	UpdateContactsRunnable(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mListAdapter.notifyDataSetChanged();
	}
}
