package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

/**
 * Message 28705: the relation with this friend changed, so the tool buttons are set again.
 */
class FriendcardActionHandler extends Handler {

	final FriendcardActivity activity;

	FriendcardActionHandler(FriendcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 28705:
			activity.refreshButtons();
			break;
		}
	}
}
