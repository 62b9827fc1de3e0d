package com.quararex.tt.ui;

class ImageFailTask implements Runnable {

	final BaseSelfActivity activity;

	ImageFailTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		BaseSelfActivity.isSendingPhoto = false;
		activity.updateMycardImages();
		activity.updateToast(BaseSelfActivity.PHOTO_FAIL);
	}
}
