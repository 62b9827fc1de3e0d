package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * Hides the keyboard and closes the search.
 */
class SearchCloseClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchCloseClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideInputMethod();
		activity.finish();
	}
}
