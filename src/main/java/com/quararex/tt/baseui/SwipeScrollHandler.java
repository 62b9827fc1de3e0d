/*
 * Moves a view's horizontal scroll toward a target in half-distance steps every 10 ms,
 * invalidating the swipe list after each step.
 */
package com.quararex.tt.baseui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SwipeScrollHandler extends Handler {
	final SwipeListView list;
	SwipeScrollHandler(SwipeListView l) {
		list = l;
	}

	int step = 0;
	int current;
	int target;
	View scrollView;
	private boolean scheduled = false;
	
	private void resetScroll() {
		scheduled = false;
		step = 0;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Only at rest (step 0) is a message read: obj is the view, arg1 the start x and arg2 the
		// target x. A message during a run only adds another step.
		if (step == 0) {
			if (scheduled) return;
			
			scheduled = true;
			scrollView = (View) msg.obj;
			current = msg.arg1;
			target = msg.arg2;
			step = (int) (10 * (target - current) * 1.0 / 20);
			
			if ((step < 0) && (step > -1)) {
				step = -1;
			}
			else if ((step > 0) && (step < 1)) {
				step = 1;
			}
			
			// Distances under 10 px snap to the target at once.
			if (Math.abs(target - current) < 10) { 
				scrollView.scrollTo(target, 0);
				resetScroll();
				return;
			}
		}
		
		current += step;
		
		// The run stops once current passes the target, and current is then clamped to the target.
		// For example, 0 to 100 goes 50, 100, then clamps at 100.
		boolean finish = ((step > 0) && (current > target))
				|| ((step < 0) && (current < target));
		
		if (finish) current = target;
		scrollView.scrollTo(current, 0);
		list.invalidate();
		if (!finish) {		
			sendEmptyMessageDelayed(0, 10);
		}
		else {
			resetScroll();
		}
	}
}
