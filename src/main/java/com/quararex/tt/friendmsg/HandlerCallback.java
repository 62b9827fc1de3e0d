package com.quararex.tt.friendmsg;

import android.os.Handler;

/**
 * The conversation screen's main-thread handler for delayed view work, such as showing the
 * keyboard.
 */
class HandlerCallback extends Handler {

	final FriendComposeMessageActivity activity;

	HandlerCallback(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}
}
