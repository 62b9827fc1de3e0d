package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * Opens the message search.
 */
class SearchBarClickListener implements View.OnClickListener {
	final MainMessageActivity activity;

	SearchBarClickListener(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSearchAction();
	}
}
