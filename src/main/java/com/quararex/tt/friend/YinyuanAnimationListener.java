/*
 * Tracks the box-turn animation on YinyuanActivity. At the start, the light frame animation is
 * stopped and a still frame is shown. At the end, the frame animation is reloaded and started,
 * shake detection is re-armed unless a search is running, and the shake sound is stopped.
 */
package com.quararex.tt.friend;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

import com.quararex.tt.R;
import com.quararex.tt.friend.actions.FriendUtilProps;
import com.quararex.tt.util.AppLogger;

class YinyuanAnimationListener implements Animation.AnimationListener {
	/**
	 * When false, the end of the animation also opens the search dialog and sends the make-friend
	 * request. When true, the turn is only replayed.
	 */
	final boolean restart;
	final YinyuanActivity activity;

	YinyuanAnimationListener(YinyuanActivity activity, boolean restart) {
		this.activity = activity;
		this.restart = restart;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (restart == false) {
			activity.showSearchDialog();
			FriendUtilProps.requestMakeFriend();
		}
		// Loading the frame drawable can run out of memory. Both error types are logged, and the
		// steps after this block still run.
		try {
			activity.animationView.setBackgroundResource(R.anim.light_bg);
			activity.lightAnimation = (AnimationDrawable) activity.animationView
					.getBackground();
			if (activity.lightAnimation != null)
				activity.lightAnimation.start();
		} catch (OutOfMemoryError ex) {
			AppLogger.error("YinyuanActivity", "onAnimationEnd  "
					+ ex.getMessage());
		} catch (Exception ie) {
			AppLogger.error("YinyuanActivity", "onAnimationEnd  "
					+ ie.getMessage());
		}
		if (activity.searching == false)
			activity.registerShakeListener();
		activity.stopYaoqianSound();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (activity.lightAnimation != null)
			activity.lightAnimation.stop();
		activity.animationView.setBackgroundResource(R.drawable.light_bg_5);
	}
}
