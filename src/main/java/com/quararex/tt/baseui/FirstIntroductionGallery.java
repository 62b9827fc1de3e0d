/*
 * Gallery for the introduction screens that advances only on a quick leftward fling, and finishes
 * the activity at step 3 instead of moving. onScroll sets mFlag when the user drags during step 2,
 * which lets the next fling at step 3 move rather than finish; moveNext clears the flag each time.
 * The context must be a FirstIntroductionActivity, since it is cast to one.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.quararex.tt.ui.FirstIntroductionActivity;

public class FirstIntroductionGallery extends Gallery {
	private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int SWIPE_MAX_OFF_PATH = 500;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private Context mContext;
	private boolean mFlag;

	public FirstIntroductionGallery(Context paramContext) {
		super(paramContext);
		mContext = paramContext;
	}

	public FirstIntroductionGallery(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		mContext = paramContext;
	}

	private void moveNext(float paramFloat) {
		if ((FirstIntroductionActivity.mStepState == 3) && (!mFlag)) {
			((FirstIntroductionActivity) mContext).finiApp();
		} else {
			int keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			// Simulates a right D-pad press so the gallery moves one item through its own key
			// handling.
			onKeyDown(keyCode, null);
		}
		mFlag = false;
	}

	/**
	 * super.onFling is not called, so only a fling moving more than 50 px left, drifting at most
	 * 500 px vertically and faster than 200 px/s horizontally does anything.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		float f1 = Math.abs(e1.getY() - e2.getY());
		float f = (float) SWIPE_MAX_OFF_PATH;
		boolean off_path = f1 > f;
		boolean left_fling = e1.getX() - e2.getX() > (float) SWIPE_MIN_DISTANCE;

		if (off_path || !left_fling) {
			return result;
		}
		
		float f2 = Math.abs(velocityX);
		float f3 = (float) SWIPE_THRESHOLD_VELOCITY;
		boolean fast = f2 > f3;
		if (fast) {
			moveNext(velocityX);
			result = true;
		}
		
		return result;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (FirstIntroductionActivity.mStepState == 2) {
			mFlag = true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
