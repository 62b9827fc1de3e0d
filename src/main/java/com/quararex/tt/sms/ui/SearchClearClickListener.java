package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * Empties the search field.
 */
class SearchClearClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchClearClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setEditInputNull();
	}
}
