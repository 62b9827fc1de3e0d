package com.quararex.tt.ui;

class NotifyListRunnable implements Runnable {

	final MainCalllogActivity activity;

	NotifyListRunnable(MainCalllogActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.mAdapter != null)
			activity.mAdapter.notifyDataSetChanged();
	}
}
