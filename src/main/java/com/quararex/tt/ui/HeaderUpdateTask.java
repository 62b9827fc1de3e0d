package com.quararex.tt.ui;

class HeaderUpdateTask implements Runnable {

	final MainMoreActivity activity;

	HeaderUpdateTask(MainMoreActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.getSelfIcon();
	}
}
