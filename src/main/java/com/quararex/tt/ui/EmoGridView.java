/*
 * A GridView that also feeds each touch event to a GestureDetector. setGestureDetector must be
 * called before the first touch, because the detector is used without a null check.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

public class EmoGridView extends GridView {

	public EmoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoGridView(Context context) {
		super(context);
	}

	GestureDetector gestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = gestureDetector.onTouchEvent(ev);
		// The non-short-circuit | makes the grid's own onTouchEvent run even when the detector
		// already handled the event.
		handled = handled | super.onTouchEvent(ev);
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}
}
