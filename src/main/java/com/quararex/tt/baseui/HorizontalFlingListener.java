/*
 * Switches a sliding menu between states 1 and 2 in response to gestures and applies each change
 * through stablishMenu.
 */
package com.quararex.tt.baseui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HorizontalFlingListener extends
		GestureDetector.SimpleOnGestureListener {
	final HorizontalScrollLayout layout;

	HorizontalFlingListener(HorizontalScrollLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		// The fling speed must exceed 1000 px/s. A rightward fling moves state 1 to 2, and a
		// leftward fling moves 2 to 1. Slower flings return false so that other handlers can use
		// them.
		if (this.layout.mMenuState == 1) {
			if (velocityX > 1000.0F) {
				this.layout.mMenuState = 2;
				this.layout.stablishMenu();
				return true;
			}
		} else if ((this.layout.mMenuState == 2)
				&& (velocityX < -1000.0F)) {
			this.layout.mMenuState = 1;
			this.layout.stablishMenu();
			return true;
		}

		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Any tap sets state 1, whatever the current state.
		this.layout.mMenuState = 1;
		this.layout.stablishMenu();
		return true;
	}
}
