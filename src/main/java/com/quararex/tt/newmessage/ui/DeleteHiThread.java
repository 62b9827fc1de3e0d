package com.quararex.tt.newmessage.ui;

import com.quararex.tt.newmessage.adapter.NotificationAdapterHelper;

/**
 * Deletes every greeting conversation.
 */
class DeleteHiThread implements Runnable {
	final TTMsgHiActivity activity;

	DeleteHiThread(TTMsgHiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NotificationAdapterHelper.deleteConversations(activity.getContentResolver(), 2);
	}
}
