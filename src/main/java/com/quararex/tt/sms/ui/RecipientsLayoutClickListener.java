package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * A tap on the recipients area shows the recipients and the number keyboard.
 */
class RecipientsLayoutClickListener implements View.OnClickListener {
	final RecipientEditorEx editor;

	RecipientsLayoutClickListener(RecipientEditorEx editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.clickRecipients();
	}
}
