package com.quararex.tt.newmessage.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.tt.R;

/**
 * 14 shows the signing-in state and 15 and 25 recompute it; 19 shows the not-registered icon.
 * Every other message (data, group and login events) reloads the conversations.
 */
class ConvHandler extends Handler {
	final TTMsgActivity activity;

	ConvHandler(TTMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 14:
				activity.showRegLoading(R.string.ttmsg_login_loading);
				break;
			case 15:
			case 25:
				activity.refreshRegState();
				break;
			case 19:
				activity.regLayout.setVisibility(View.GONE);
				activity.unregImage.setVisibility(View.VISIBLE);
				break;
			default:
				activity.refreshRunnable.run();
				break;
		}
	}
}
