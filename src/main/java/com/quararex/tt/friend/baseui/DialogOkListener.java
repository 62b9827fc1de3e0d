package com.quararex.tt.friend.baseui;

import android.app.Dialog;
import android.view.View;

/**
 * Confirms the cropped photo: the dialog closes and corpFilePath is uploaded to the album.
 */
class DialogOkListener implements View.OnClickListener {

	final BaseFriendActivity activity;
	final Dialog dialog;

	DialogOkListener(BaseFriendActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		if (activity.corpFilePath != null) {
			activity.uploader.doUploadFriendImage(activity.corpFilePath);
			activity.handler.sendEmptyMessage(17);
		}
	}
}
