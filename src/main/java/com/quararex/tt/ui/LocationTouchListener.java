package com.quararex.tt.ui;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Drags the floating button: left and top follow the finger and stay inside the screen.
 */
class LocationTouchListener implements View.OnTouchListener {

	final LocationPosActivity activity;
	final DisplayMetrics dm;

	LocationTouchListener(LocationPosActivity activity, DisplayMetrics dm) {
		this.activity = activity;
		this.dm = dm;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.lastX = (int) event.getRawX();
			activity.lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - activity.lastX;
			int dy = (int) event.getRawY() - activity.lastY;
			int left = Math.max(0, Math.min(activity.left + dx, activity.screenWidth - activity.viewWidth));
			int top = Math.max(0, Math.min(activity.top + dy, activity.screenHeight - activity.viewHeight));
			activity.left = left;
			activity.top = top;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = left;
			params.topMargin = top;
			v.setLayoutParams(params);
			activity.lastX = (int) event.getRawX();
			activity.lastY = (int) event.getRawY();
			break;
		}
		return true;
	}
}
