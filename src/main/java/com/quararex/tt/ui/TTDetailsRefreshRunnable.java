package com.quararex.tt.ui;

/**
 * setCurrentIndex does not scroll, so once the screen is laid out the sliding layout is scrolled to
 * the page that it holds as current.
 */
class TTDetailsRefreshRunnable implements Runnable {

	final TTDetailsActivity activity;

	TTDetailsRefreshRunnable(TTDetailsActivity activity) {
		this.activity = activity;
	}

	public void run() {
		SlidingLayout layout = activity.slidingLayout;
		if (layout != null) {
			layout.saveScrollTo(layout.getMeasuredWidth() * layout.getCurrentIndex());
		}
	}
}
