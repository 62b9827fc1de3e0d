package com.quararex.tt.ui;

class ImageSucTask implements Runnable {

	final BaseSelfActivity activity;

	ImageSucTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		BaseSelfActivity.isSendingPhoto = false;
		activity.updateMycardImages();
		activity.updateToast(BaseSelfActivity.PHOTO_SUC);
	}
}
