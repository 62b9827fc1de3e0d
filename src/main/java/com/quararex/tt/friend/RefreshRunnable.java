package com.quararex.tt.friend;

class RefreshRunnable implements Runnable {

	final MycardActivity activity;

	RefreshRunnable(MycardActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.onAddPhotoClicked();
	}
}
