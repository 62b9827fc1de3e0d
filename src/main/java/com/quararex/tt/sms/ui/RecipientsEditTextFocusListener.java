package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * When the recipients field gains focus the number keyboard opens.
 */
class RecipientsEditTextFocusListener implements View.OnFocusChangeListener {
	final RecipientEditorEx editor;

	RecipientsEditTextFocusListener(RecipientEditorEx editor) {
		this.editor = editor;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			editor.clickRecipientsEditText();
		}
	}
}
