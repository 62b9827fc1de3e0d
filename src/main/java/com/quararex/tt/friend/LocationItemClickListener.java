/*
 * Opens the friend card for a tapped row of the nearby list.
 */
package com.quararex.tt.friend;

import android.view.View;
import android.widget.AdapterView;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
	final LocationBasedActivity activity;

	LocationItemClickListener(LocationBasedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header views, so subtracting their count maps position 1 with one
		// header to card index 0.
		position -= activity.listView.getHeaderViewsCount();
		activity.openFriendCardAt(position);
	}
}
