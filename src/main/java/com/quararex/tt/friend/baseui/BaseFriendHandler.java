package com.quararex.tt.friend.baseui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.dataprovider.PhotoInfo;

/**
 * Message 17, sent once a cropped photo is handed to the uploader, puts an upload-in-progress
 * tile (path progressTag) in the grid ahead of the add cell.
 */
class BaseFriendHandler extends Handler {

	final BaseFriendActivity activity;

	BaseFriendHandler(BaseFriendActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what != 17 || activity.photoList == null || activity.photoAdapter == null) {
			return;
		}
		PhotoInfo progress = new PhotoInfo();
		progress.path = BaseFriendActivity.progressTag;
		int pos = activity.photoList.indexOf(null);
		if (pos < 0) {
			activity.photoList.add(progress);
		} else {
			activity.photoList.add(pos, progress);
		}
		activity.photoAdapter.setData(activity.photoList);
		activity.photoAdapter.notifyDataSetChanged();
	}
}
