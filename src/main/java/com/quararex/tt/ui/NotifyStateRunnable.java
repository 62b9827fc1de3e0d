package com.quararex.tt.ui;

class NotifyStateRunnable implements Runnable {

	final MainCalllogActivity activity;

	NotifyStateRunnable(MainCalllogActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.startSearch();
	}
}
