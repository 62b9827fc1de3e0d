package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Only row 0, the search bar header, reacts: it opens search mode.
 */
class ContactClickListener implements AdapterView.OnItemClickListener {

	final MainTTFriendActivity activity;

	ContactClickListener(MainTTFriendActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == 0) {
			activity.showSearchMode();
		}
	}
}
