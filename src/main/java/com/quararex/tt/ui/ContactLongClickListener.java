package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Leaves long presses to the list's context menu.
 */
class ContactLongClickListener implements AdapterView.OnItemLongClickListener {

	final MainTTFriendActivity activity;

	ContactLongClickListener(MainTTFriendActivity activity) {
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		return false;
	}
}
