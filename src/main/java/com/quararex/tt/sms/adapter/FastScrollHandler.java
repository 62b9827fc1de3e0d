package com.quararex.tt.sms.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * The fast-scroll thumb of the message list shows while it scrolls (message 1) and goes when it
 * has been idle (message 0); a new scroll start drops the pending hide.
 */
class FastScrollHandler extends Handler {
	final MessageListView listView;

	FastScrollHandler(MessageListView listView) {
		this.listView = listView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			removeMessages(0);
			listView.setFastScrollEnabled(true);
		} else if (!listView.mIsScrolling) {
			listView.setFastScrollEnabled(false);
		}
	}
}
