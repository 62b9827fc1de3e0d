package com.quararex.tt.ui;

class DataChangeRunnable implements Runnable {

	final MainCalllogActivity activity;

	DataChangeRunnable(MainCalllogActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.mAdapter != null)
			activity.mAdapter.notifyDataSetChanged();
	}
}
