package com.quararex.tt.newmessage.ui;

import com.quararex.tt.newmessage.adapter.NotificationAdapterHelper;

/**
 * Deletes every greeting conversation, when the greeting entry of the list is deleted.
 */
class ClearHiThread implements Runnable {
	final TTMsgActivity activity;

	ClearHiThread(TTMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NotificationAdapterHelper.deleteConversations(activity.getContentResolver(), 2);
	}
}
