/*
 * Stops the note sound on YinyuanActivity whenever a message arrives, whatever its code.
 */
package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

class YinyuanRefreshHandler extends Handler {
	final YinyuanActivity activity;

	YinyuanRefreshHandler(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.stopPlayNoteSound();
	}
}
