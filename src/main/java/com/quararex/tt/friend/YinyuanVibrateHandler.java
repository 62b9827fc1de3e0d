/*
 * Each refusal only shows a toast: a call in progress, the friend service not logged in, or the
 * activity paused.
 */
package com.quararex.tt.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.friend.actions.MakeFriendPrefs;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

/**
 * Message 0 starts a shake match: the box turns, and the end of the turn opens the search
 * (YinyuanAnimationListener); any other code cancels activity.toast.
 */
class YinyuanVibrateHandler extends Handler {
	final YinyuanActivity activity;

	YinyuanVibrateHandler(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		final int what = msg.what;
		if (what == 0) {
			if (CallCenter.isCallBusy()) {
				Toast.makeText(activity,
						R.string.friend_yinyuan_iscalling,
						Toast.LENGTH_SHORT).show();
				return;
			}
			boolean ready = MessageInterface.isFriLoggedIn();
			if (ready == false || activity.paused == true) {
				Toast.makeText(activity,
						R.string.friend_yinyuan_unlogin,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Shake detection is turned off before the match starts, so further shakes cannot
			// start a second one. The animation listener turns it back on at the end of the turn.
			activity.unregisterShakeListener();
            activity.playYaoqianSound();
			activity.setResultPending(false);
			if (MakeFriendPrefs.isVibratorOpen()) {
				Vibrator vibrator = (Vibrator) activity
						.getSystemService(Context.VIBRATOR_SERVICE);
				// The pattern waits 0 ms, vibrates for 50 ms, pauses for 200 ms and vibrates for
				// 250 ms. A repeat index of -1 plays it once.
				vibrator.vibrate(new long[] { 0, 50, 200, 250 }, -1);
			}
			activity.startRotateAnimation(false);
		} else {
			activity.toast.cancel();
		}
	}
}
