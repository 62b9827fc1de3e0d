package com.quararex.tt.sms.ui;

import android.os.Handler;

/**
 * The screen's main-thread handler.
 */
class SelectContactsMMSHandler extends Handler {
	final SelectContactsMMSActivity activity;

	SelectContactsMMSHandler(SelectContactsMMSActivity activity) {
		this.activity = activity;
	}
}
