package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * A tap on the recipients editor shows the recipients and the number keyboard.
 */
class RecipientsEditorClickListener implements View.OnClickListener {
	final RecipientEditorEx editor;

	RecipientsEditorClickListener(RecipientEditorEx editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.clickRecipients();
	}
}
