package com.quararex.tt.friend;

import com.quararex.tt.service.SndaTTService;

/**
 * Asks the server for the friend's picture list; new pictures come back through events 62 and 63.
 */
class PhotoLoadRunnable implements Runnable {

	final ViewFriendPhotoActivity activity;

	PhotoLoadRunnable(ViewFriendPhotoActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (!activity.isTongtong) {
			SndaTTService.mfDateProvider.requestPicList(activity.friendNumber);
		}
	}
}
