/*
 * Handler that closes YinyuanPastActivity on any message, ignoring its code and contents.
 */
package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

/**
 * 收到消息时关闭页面
 */
class FinishHandler extends Handler {

	final YinyuanPastActivity activity;

	FinishHandler(YinyuanPastActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		activity.finish();
	}
}
