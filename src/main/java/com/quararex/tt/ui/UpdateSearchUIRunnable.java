package com.quararex.tt.ui;

class UpdateSearchUIRunnable implements Runnable {

	final SelectContactsMMSinS1Activity activity;

	UpdateSearchUIRunnable(SelectContactsMMSinS1Activity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.filterHandler.sendEmptyMessage(0);
	}
}
