/*
 * When run, starts the activity's light frame animation, and does nothing if it is not loaded yet.
 */
package com.quararex.tt.friend;

class YinyuanAnimationStarter implements Runnable {
	final YinyuanActivity activity;

	YinyuanAnimationStarter(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.lightAnimation != null) {
			activity.lightAnimation.start();
		}
	}
}
