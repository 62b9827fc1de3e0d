package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0: this friend's profile or a picture of it changed, so the card and its album are drawn
 * again.
 */
class FriendcardUiHandler extends Handler {

	final FriendcardActivity activity;

	FriendcardUiHandler(FriendcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.showFriendInfo();
			activity.refreshAlbum();
			break;
		}
	}
}
