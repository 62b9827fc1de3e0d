package com.quararex.tt.friend;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a blocked friend opens the chat with that friend; header rows are not counted.
 */
class BlacklistItemClickListener implements AdapterView.OnItemClickListener {

	final FriendBlacklistActivity activity;

	BlacklistItemClickListener(FriendBlacklistActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int index = position - activity.listView.getHeaderViewsCount();
		if (index >= 0) {
			activity.startChat(index);
		}
	}
}
