package com.quararex.tt.ui;

class ImageUpdateTask implements Runnable {

	final BaseSelfActivity activity;

	ImageUpdateTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateMycardImages();
	}
}
