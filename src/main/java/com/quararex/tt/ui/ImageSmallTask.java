package com.quararex.tt.ui;

class ImageSmallTask implements Runnable {

	final BaseSelfActivity activity;

	ImageSmallTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		BaseSelfActivity.isSendingPhoto = false;
		activity.updateMycardImages();
		activity.updateToast(BaseSelfActivity.PHOTO_SMALL);
	}
}
