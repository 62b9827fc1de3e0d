package com.quararex.tt.ui;

import android.content.Intent;

class NotifyObjectRunnable implements Runnable {

	final MainCalllogActivity activity;
	final Object data;

	NotifyObjectRunnable(MainCalllogActivity activity, Object data) {
		this.activity = activity;
		this.data = data;
	}

	public void run() {
		if (data instanceof Intent)
			activity.callEditBeforeCall(((Intent) data).getStringExtra("SEARCH_NUM"));
	}
}
