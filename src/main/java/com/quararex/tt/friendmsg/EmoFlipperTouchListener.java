package com.quararex.tt.friendmsg;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the flipper outside the grids go to the panel's gesture detector.
 */
class EmoFlipperTouchListener implements View.OnTouchListener {

	final FriendComposeMessageActivity activity;

	EmoFlipperTouchListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return activity.emoPagerAdapter.getGestureDetector().onTouchEvent(event);
	}
}
