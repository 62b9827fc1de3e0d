package com.quararex.tt.sms.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the delayed search (what 1) for the text in msg.obj.
 */
class SearchHandler extends Handler {
	final SearchActivity activity;

	SearchHandler(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == activity.MSG_QUERY_TYPE) {
			activity.SearchSMS((String) msg.obj);
		}
	}
}
