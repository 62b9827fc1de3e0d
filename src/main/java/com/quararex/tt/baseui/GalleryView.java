/*
 * Turns a horizontal fling into a one-item move by sending a D-pad key press to the gallery,
 * instead of the default fling scroll.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryView extends Gallery {
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 500;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	public GalleryView(Context context) {
		super(context);
	}
	
	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean ret = false;
			// Distances are in pixels and velocity in pixels per second; e.g. a fling from x 400
			// to x 250 at velocityX -300 moves 150 > 100 at speed 300 > 200 and steps right. Any
			// other fling returns false and does not scroll.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				// Too much vertical movement: not a horizontal swipe.
			} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				ret = true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				ret = true;
		  }

		return ret;
	}
}
