package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * Starts a new message.
 */
class NewSmsClickListener implements View.OnClickListener {
	final MainMessageActivity activity;

	NewSmsClickListener(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.createNewMessage();
	}
}
