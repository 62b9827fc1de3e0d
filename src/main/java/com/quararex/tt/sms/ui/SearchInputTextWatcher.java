package com.quararex.tt.sms.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every edit of the search field schedules a search of the new text.
 */
class SearchInputTextWatcher implements TextWatcher {
	final SearchActivity activity;

	SearchInputTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.textChange(s.toString());
	}
}
