package com.quararex.tt.friend.dataprovider;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

/**
 * Runs on AppStatThread's looper. Message 10 carries an app name whose opening is reported.
 */
class ShrinkupListener extends Handler {

	final AppStatThread thread;

	ShrinkupListener(AppStatThread thread) {
		this.thread = thread;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			if (msg.obj != null) {
				String result = new AppRequestData().httpGet(thread.buildStatUrl((String) msg.obj));
				AppLogger.debug(AppStatThread.TAG, "stat result " + result);
			}
			break;
		}
	}
}
