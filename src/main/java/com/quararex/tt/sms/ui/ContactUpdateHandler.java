package com.quararex.tt.sms.ui;

import android.os.Handler;

/**
 * Main-thread handler on which the contact refreshes of the message list are posted.
 */
class ContactUpdateHandler extends Handler {
	final MainMessageActivity activity;

	ContactUpdateHandler(MainMessageActivity activity) {
		this.activity = activity;
	}
}
