/*
 * Animates a view's horizontal scroll in steps 10 ms apart on the handler's thread, redrawing the
 * expandable list after each step.
 */
package com.quararex.tt.baseui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ExpandableScrollHandler extends Handler {
	final PullToBoundExpandableListView list;
	ExpandableScrollHandler(PullToBoundExpandableListView l) {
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
		
		// Only a message that arrives at rest (step 0) supplies the view in obj, the start x in
		// arg1 and the target x in arg2. A message that arrives during a run only advances it one
		// step.
		if (step == 0) {
			if (scheduled) return;
			
			scheduled = true;
			scrollView = (View) msg.obj;
			current = msg.arg1;
			target = msg.arg2;
			// The step is half the distance, truncated; going from 0 to 100 gives 50.
			step = (int) (10 * (target - current) * 1.0 / 20);
			
			if ((step < 0) && (step > -1)) {
				step = -1;
			}
			else if ((step > 0) && (step < 1)) {
				step = 1;
			}
			
			// A distance under 10 px jumps straight to the target without stepping.
			if (Math.abs(target - current) < 10) { 
				scrollView.scrollTo(target, 0);
				resetScroll();
				return;
			}
		}
		
		current += step;
		
		// Going from 0 to 100 scrolls to 50, then to 100 (not yet past the target), and then
		// clamps at 100 and stops.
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
