package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

/**
 * Message 0 comes after five shakes: with messaging ready, shake detection stops, the shake sound
 * plays and the box turns; the end of the turn opens the search (YinyuanAnimationListener).
 */
class YinyuanStateHandler extends Handler {

	final YinyuanActivity activity;

	YinyuanStateHandler(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0) {
			return;
		}
		if (!MessageInterface.isMsgReady()) {
			Toast.makeText(activity, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.unregisterShakeListener();
		activity.playYaoqianSound();
		activity.startRotateAnimation(false);
	}
}
