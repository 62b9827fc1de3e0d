/*
 * Redraws the Weibo list by calling notifyDataSetChanged on the activity's adapter; like any
 * adapter notification, it has to run on the main thread.
 */
package com.quararex.tt.weibo.ui;

class ViewSinaRefreshRunnable implements Runnable {
	
	final ViewSinaActivity activity;
	
	ViewSinaRefreshRunnable(ViewSinaActivity viewsinaactivity){
		super();
		activity = viewsinaactivity;
	}

	@Override
	public void run() {
		activity.adapter.notifyDataSetChanged();
	}

}
