package com.quararex.tt.ui;

class RefreshSlidingLayoutRunnable implements Runnable {

	final ContactsDetails activity;

	RefreshSlidingLayoutRunnable(ContactsDetails activity) {
		this.activity = activity;
	}

	public void run() {
		SlidingLayout layout = activity.slidingLayout;
		if (layout != null) {
			layout.saveScrollTo(layout.getWidth() * layout.getCurrentIndex());
			layout.requestLayout();
		}
	}
}
