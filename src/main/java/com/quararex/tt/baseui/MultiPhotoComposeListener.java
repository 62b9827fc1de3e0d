/*
 * Dialog click handler that first dismisses the dialog and then acts on the ImageTTUploader.
 * Choice 0 takes a photo with code 3026, choice 1 picks up to maxCount photos from the gallery,
 * and choice 2 opens ComposeActivity with the uploader's context.
 */
package com.quararex.tt.baseui;

import android.content.DialogInterface;

import com.quararex.tt.sns.ui.ComposeActivity;

class MultiPhotoComposeListener implements android.content.DialogInterface.OnClickListener {

	MultiPhotoComposeListener(ImageTTUploader imagettuploader, int maxCount) {
		super();
		uploader = imagettuploader;
		this.maxCount = maxCount;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Any other index only dismisses the dialog.
		switch (which) {
		case 0: {
			uploader.doTakePhoto(3026);
			break;
		}
		case 1: {
			uploader.doPickMultiPhotoFromGallery(maxCount);
			break;
		}
		case 2: {
			ComposeActivity.startCompose(uploader.mContext);
			break;
		}
		}
	}

	final ImageTTUploader uploader;
	final int maxCount;
}
