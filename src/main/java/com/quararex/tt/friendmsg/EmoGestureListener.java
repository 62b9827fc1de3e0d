package com.quararex.tt.friendmsg;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * Turns a horizontal fling over the emoticon panel into a page change: right to left shows the
 * next page, left to right the previous one. The instance that holds the panel's detector also
 * serves the screen's own touches.
 */
class EmoGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_FLING_DISTANCE = 80;

	final FriendComposeMessageActivity activity;
	private GestureDetector gestureDetector;
	private ViewFlipper flipper;

	EmoGestureListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	EmoGestureListener(FriendComposeMessageActivity activity, Context context,
			GestureDetector gestureDetector, ViewFlipper flipper) {
		this.activity = activity;
		this.gestureDetector = gestureDetector;
		this.flipper = flipper;
	}

	GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		if (Math.abs(dx) < MIN_FLING_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		if (dx < 0) {
			activity.showNextEmoPage();
		} else {
			activity.showPreviousEmoPage();
		}
		return true;
	}
}
