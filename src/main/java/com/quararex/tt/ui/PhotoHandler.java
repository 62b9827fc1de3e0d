package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

/**
 * A picture of the shown user finished downloading (arg1 tells default or other picture): the
 * gallery is redrawn so its views pick up the new files.
 */
class PhotoHandler extends Handler {

	final ViewContactPhotoActivity activity;

	PhotoHandler(ViewContactPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.imageAdapter != null) {
			activity.imageAdapter.notifyDataSetChanged();
		}
	}
}
