package com.quararex.tt.mibar.ui;

import com.quararex.tt.service.SndaTTService;

/**
 * Asks for the host's portrait when none is cached; its arrival is announced as a user info change,
 * which reloads the photos.
 */
class PhotoFetchTask implements Runnable {

	final MibarRoomActivity activity;

	PhotoFetchTask(MibarRoomActivity activity) {
		this.activity = activity;
	}

	public void run() {
		SndaTTService.mfDateProvider.requestDefaultPicTokens(new long[] { activity.getHostId() });
	}
}
