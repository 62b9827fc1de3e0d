/*
 * Handles the see-male choice in the popup. It sets gender filter 1, starts a list refresh and
 * then closes the popup if it is open.
 */
package com.quararex.tt.friend;

import android.view.View;

/**
 * Mode is set before setRefreshing, because the refresh reads friendProvider.getGenderFilter().
 */
class LocationSeeMaleClickListener implements View.OnClickListener {
	final LocationBasedActivity activity;

	LocationSeeMaleClickListener(LocationBasedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.friendProvider.setGenderFilter(1);
		activity.listView.setRefreshing();
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
	}
}
