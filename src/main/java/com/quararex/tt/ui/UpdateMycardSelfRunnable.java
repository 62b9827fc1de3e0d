package com.quararex.tt.ui;

class UpdateMycardSelfRunnable implements Runnable {

	final MyCardEditActivity activity;

	UpdateMycardSelfRunnable(MyCardEditActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateMycardSelf();
	}
}
