package com.quararex.tt.friend;

import android.content.Intent;
import android.view.View;

/**
 * The past-matches header opens the list of match records.
 */
class RecordHeaderClickListener implements View.OnClickListener {

	final FriendChatActivity activity;

	RecordHeaderClickListener(FriendChatActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, FriendFindActivity.class));
	}
}
