package com.quararex.tt.newmessage.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the friend list as the search text changes.
 */
class SelectFriendTextWatcher implements TextWatcher {
	final TTMsgSelectFriend activity;

	SelectFriendTextWatcher(TTMsgSelectFriend activity) {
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
		activity.onSearchTextChanged(s.toString());
	}
}
