/*
 * Finishes the call chooser activity once its animation ends, so the activity stays on screen
 * until then. Start and repeat events are ignored.
 */
package com.quararex.tt.baseui;

import android.view.animation.Animation;

class CallChooserAnimationListener implements Animation.AnimationListener {
	final CallChooserActivity activity;

	CallChooserAnimationListener(CallChooserActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		activity.finish();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
