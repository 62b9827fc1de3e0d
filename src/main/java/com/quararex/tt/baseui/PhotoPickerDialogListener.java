/*
 * Starts the chosen photo source: item 0 takes a photo and item 1 picks one from the gallery. The
 * dialog closes first, and any other index only closes it.
 */
package com.quararex.tt.baseui;

import android.content.DialogInterface;

class PhotoPickerDialogListener implements DialogInterface.OnClickListener {
	final ImageUploader uploader;

	PhotoPickerDialogListener(ImageUploader uploader) {
		this.uploader = uploader;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			uploader.doTakePhoto();
			break;
		case 1:
			uploader.doPickPhotoFromGallery();
			break;
		}
	}	
}
