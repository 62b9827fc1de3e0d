package com.quararex.tt.friend;

import android.os.Handler;

/**
 * Runs the card screen's UI updates on the thread that built the screen.
 */
class MycardHandler extends Handler {

	final MycardActivity activity;

	MycardHandler(MycardActivity activity) {
		this.activity = activity;
	}
}
