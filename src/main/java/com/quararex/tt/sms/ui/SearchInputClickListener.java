package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * A tap on the search field brings up the keyboard.
 */
class SearchInputClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchInputClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showInputMethod();
	}
}
