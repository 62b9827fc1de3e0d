/*
 * Dialog click handler that dismisses the dialog and then acts on the ImageTTUploader. Choice 0
 * takes a photo with code 3026, and choice 1 picks up to maxCount gallery photos.
 */
package com.quararex.tt.baseui;

import android.content.DialogInterface;

class MultiPhotoPickListener implements android.content.DialogInterface.OnClickListener {

	MultiPhotoPickListener(ImageTTUploader imagettuploader, int maxCount) {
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
		}
	}

	final ImageTTUploader uploader;
	final int maxCount;
}
