package com.quararex.tt.sms.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * The end of a touch on the recipients editor shows the recipients and the number keyboard; the editor still handles the touch.
 */
class RecipientsEditorTouchListener implements View.OnTouchListener {
	final RecipientEditorEx editor;

	RecipientsEditorTouchListener(RecipientEditorEx editor) {
		this.editor = editor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			editor.clickRecipients();
		}
		return false;
	}
}
