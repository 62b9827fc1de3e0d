package com.quararex.tt.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

	final TextChange owner;

	SearchTextWatcher(TextChange owner) {
		this.owner = owner;
	}

	public void afterTextChanged(Editable s) {
		owner.textChange(s.toString());
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
