package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

/**
 * Only message 100 reloads the page; every other code is ignored.
 */
class RecommendHandler extends Handler {
	final RecommendActivity activity;

	RecommendHandler(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.reload();
			break;
		default:
			break;
		}
	}
}
