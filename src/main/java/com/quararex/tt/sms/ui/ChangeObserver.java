package com.quararex.tt.sms.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Loads the thread list again whenever the SMS provider changes.
 */
class ChangeObserver extends ContentObserver {
	final MainMessageActivity activity;

	ChangeObserver(MainMessageActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.startAsyncQuery();
	}
}
