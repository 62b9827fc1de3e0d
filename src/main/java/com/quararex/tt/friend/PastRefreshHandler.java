/*
 * Handler that refreshes YinyuanPastActivity's avatar for every message, then passes the message
 * to the base Handler, which does nothing by default.
 */
package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

/**
 * 收到消息时刷新页面
 */
class PastRefreshHandler extends Handler {
	
	final YinyuanPastActivity activity;

	PastRefreshHandler(YinyuanPastActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		activity.refreshAvatar();
		super.handleMessage(msg);
	}
}
