package com.quararex.tt.friend;

import android.view.View;

import com.quararex.tt.core.account.FriendManager;

/**
 * The "more" footer loads the next page of the blacklist and shows the footer loading meanwhile.
 */
class BlacklistFooterListener implements View.OnClickListener {

	final FriendBlacklistActivity activity;

	BlacklistFooterListener(FriendBlacklistActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.listView.setFooterState(1);
		FriendManager.loadBlacklist();
	}
}
