/*
 * Code 10 sets the chat button text from arg1. Code 20 refreshes the avatar only when the activity
 * is not in multi mode. Other codes do nothing beyond the base call.
 */
package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

/**
 * 根据消息类型更新短信模式页面
 */
class SmsModeHandler extends Handler {
	final YinyuanSmsModeActivity activity;

	SmsModeHandler(YinyuanSmsModeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10:
			activity.setChatButtonText(msg.arg1);
			break;
		case 20:
			if (!activity.multiMode) {
				activity.refreshAvatar();
			}
			break;
		}
	}

}
