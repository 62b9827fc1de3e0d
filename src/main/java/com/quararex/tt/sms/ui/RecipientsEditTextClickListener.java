package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * A tap on the recipients field opens the number keyboard.
 */
class RecipientsEditTextClickListener implements View.OnClickListener {
	final RecipientEditorEx editor;

	RecipientsEditTextClickListener(RecipientEditorEx editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.clickRecipientsEditText();
	}
}
