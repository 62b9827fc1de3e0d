package com.quararex.tt.ui;

import android.text.Editable;
import android.text.TextWatcher;

class CharCountWatcher implements TextWatcher {

	final FeedbackActivity activity;

	CharCountWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		activity.mTextViewCharStat.setText("(" + s.length() + "/200)");
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
