/*
 * Dialog click handler for a single photo: after dismissing, choice 0 takes a photo with code 3023
 * and choice 1 picks one gallery photo.
 */
package com.quararex.tt.baseui;

import android.content.DialogInterface;

class PhotoPickListener implements android.content.DialogInterface.OnClickListener {

	PhotoPickListener(ImageTTUploader imagettuploader) {
		super();
		uploader = imagettuploader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case 0: {
			uploader.doTakePhoto(3023);
			break;
		}
		case 1: {
			uploader.doPickPhotoFromGallery();
			break;
		}
		}
	}

	final ImageTTUploader uploader;
}
