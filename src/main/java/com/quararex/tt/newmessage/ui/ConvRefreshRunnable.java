package com.quararex.tt.newmessage.ui;

import com.quararex.tt.newmessage.adapter.NotificationAdapterHelper;

/**
 * Reloads the conversations.
 */
class ConvRefreshRunnable implements Runnable {
	final TTMsgActivity activity;

	ConvRefreshRunnable(TTMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.queryHandler != null) {
			NotificationAdapterHelper.startQuery(activity.queryHandler, 1701, 1);
		}
	}
}
