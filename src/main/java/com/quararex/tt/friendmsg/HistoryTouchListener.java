package com.quararex.tt.friendmsg;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the message history puts away the keyboard and the emoticon panel; the list still
 * scrolls.
 */
final class HistoryTouchListener implements View.OnTouchListener {

	final FriendComposeMessageActivity activity;

	HistoryTouchListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.hideSoftInput();
			activity.hideEmoPanel();
		}
		return false;
	}
}
