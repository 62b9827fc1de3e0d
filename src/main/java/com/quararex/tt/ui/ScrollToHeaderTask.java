/*
 * Places list position 0 headerHeight pixels above the list top, which scrolls the header out of
 * view.
 */
package com.quararex.tt.ui;

class ScrollToHeaderTask implements Runnable {

	final MainFriendActivity activity;

	ScrollToHeaderTask(MainFriendActivity main) {
		activity = main;
	}

	@Override
	public void run() {
		activity.mExpListView.setSelectionFromTop(0, -activity.headerHeight);
	}

}
