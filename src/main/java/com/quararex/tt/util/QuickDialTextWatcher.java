/*
 * Keeps the quick-dial OK button enabled only while the field holds non-whitespace text,
 * rechecking after every edit.
 */
package com.quararex.tt.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class QuickDialTextWatcher implements TextWatcher {
	final EditText text;
	final Button button;

	QuickDialTextWatcher(EditText text, Button button) {
		this.text = text;
		this.button = button;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field rather than s, so the check sees the same text QuickDialSaveListener
		// will save.
		String quicknumber = text.getText().toString();
		if (quicknumber != null && !quicknumber.trim().equals("")) {
			button.setEnabled(true);
		} else {
			button.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
