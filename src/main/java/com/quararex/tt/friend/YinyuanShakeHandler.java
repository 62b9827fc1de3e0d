/*
 * On message 1, checks that the friend service is logged in and shows an error toast if it is not.
 * Otherwise it stops shake detection, marks a result as pending and shows the shake prompt. Other
 * codes are ignored.
 */
package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

class YinyuanShakeHandler extends Handler {
	final YinyuanActivity activity;

	YinyuanShakeHandler(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		final int what = msg.what;
		if (what == 1) {
			boolean ready = MessageInterface.isFriLoggedIn();
			if (ready == false) {
				Toast.makeText(activity, R.string.friend_yinyuan_unlogin,
						Toast.LENGTH_SHORT).show();
				return;
			}

			activity.unregisterShakeListener();
			activity.setResultPending(true);
			Toast.makeText(activity, R.string.friend_yinyuan_shake,
					Toast.LENGTH_SHORT).show();
		}
	}
}
