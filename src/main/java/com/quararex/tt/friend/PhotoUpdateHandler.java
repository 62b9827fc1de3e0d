package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.service.SndaTTService;

/**
 * A picture of the friend arrived (msgLoaded) or its HD copy finished (msgDownloaded): the album
 * is read again and the gallery redrawn.
 */
class PhotoUpdateHandler extends Handler {

	final ViewFriendPhotoActivity activity;

	PhotoUpdateHandler(ViewFriendPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isTongtong || activity.photoAdapter == null) {
			return;
		}
		activity.photos = SndaTTService.mfDateProvider.getPhotoList(activity.friendNumber);
		activity.photoAdapter.notifyDataSetChanged();
	}
}
