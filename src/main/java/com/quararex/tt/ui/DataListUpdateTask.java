package com.quararex.tt.ui;

/**
 * After a package was added or removed, the last recommend list read is parsed again, so that the
 * rows show what is installed now.
 */
class DataListUpdateTask implements Runnable {

	final MainMoreActivity activity;

	DataListUpdateTask(MainMoreActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (MainMoreActivity.dataCopyForPackageAdd == null)
			return;
		activity.getDataList(MainMoreActivity.dataCopyForPackageAdd);
		activity.mHandler.sendEmptyMessage(3);
	}
}
