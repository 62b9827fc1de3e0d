package com.quararex.tt.sms.ui;

/**
 * Redraws the rows after a draft was saved or dropped.
 */
class DraftChangedRunnable implements Runnable {
	final MainMessageActivity activity;

	DraftChangedRunnable(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mListAdapter.notifyDataSetChanged();
	}
}
