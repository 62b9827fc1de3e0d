package com.quararex.tt.ui;

class ResetListRunnable implements Runnable {

	final MainCalllogActivity activity;

	ResetListRunnable(MainCalllogActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.mhandler.sendEmptyMessage(1);
	}
}
