package com.quararex.tt.ui;

class NotifyViewRunnable implements Runnable {

	final MainCalllogActivity activity;

	NotifyViewRunnable(MainCalllogActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showKeyboard();
	}
}
