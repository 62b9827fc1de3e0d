/*
 * Closes the activity's popup window on click, and does nothing if the popup is not showing.
 */
package com.quararex.tt.friend;

import android.view.View;

class LocationDismissClickListener implements View.OnClickListener {
	final LocationBasedActivity activity;

	LocationDismissClickListener(LocationBasedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
	}
}
