/*
 * Timer task that sends message 1 to the activity's uiHandler on each run, so the work happens on
 * the handler's thread instead of the timer thread.
 */
package com.quararex.tt.friend;

import android.os.Message;

import java.util.TimerTask;

class YinyuanRefreshTimerTask extends TimerTask {
	final YinyuanActivity activity;

	YinyuanRefreshTimerTask(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Message msg = new Message();
		msg.what = 1;
		activity.uiHandler.sendMessage(msg);
	}
}
