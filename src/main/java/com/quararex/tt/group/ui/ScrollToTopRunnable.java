/*
 * Calls pageScroll(33) on the activity's scrollView; 33 is View.FOCUS_UP, so the view scrolls up
 * by one page.
 */
package com.quararex.tt.group.ui;

class ScrollToTopRunnable implements Runnable {

	final GroupManagerActivity activity;
	
	ScrollToTopRunnable(GroupManagerActivity context) {
		activity = context;
	}
	
	public void run() {
		activity.scrollView.pageScroll(33);
	}
	
}
