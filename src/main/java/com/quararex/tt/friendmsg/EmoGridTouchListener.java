package com.quararex.tt.friendmsg;

import android.view.MotionEvent;
import android.view.View;

/**
 * The grid passes its touches to the panel's gesture detector itself; they stay with the grid so
 * that items can still be clicked.
 */
class EmoGridTouchListener implements View.OnTouchListener {

	final FriendComposeMessageActivity activity;

	EmoGridTouchListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
