package com.quararex.tt.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The next button is enabled only while a code is typed.
 */
class CodeTextWatcher implements TextWatcher {

	final AuthenticationCodeActivity activity;

	CodeTextWatcher(AuthenticationCodeActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		activity.mBtnNext.setEnabled(s.toString().trim().length() > 0);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
