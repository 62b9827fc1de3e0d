package com.quararex.tt.ui;

class SelfUpdateTask implements Runnable {

	final BaseSelfActivity activity;

	SelfUpdateTask(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateSelf();
	}
}
