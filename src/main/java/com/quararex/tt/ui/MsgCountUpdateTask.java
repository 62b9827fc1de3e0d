package com.quararex.tt.ui;

class MsgCountUpdateTask implements Runnable {

	final MainMoreActivity activity;

	MsgCountUpdateTask(MainMoreActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateSystemMsgCount();
	}
}
