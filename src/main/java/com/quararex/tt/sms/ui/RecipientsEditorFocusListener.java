package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * When the recipients editor gains focus the recipients and the number keyboard show.
 */
class RecipientsEditorFocusListener implements View.OnFocusChangeListener {
	final RecipientEditorEx editor;

	RecipientsEditorFocusListener(RecipientEditorEx editor) {
		this.editor = editor;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			editor.clickRecipients();
		}
	}
}
