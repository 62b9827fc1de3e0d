package com.quararex.tt.friend;

import com.quararex.tt.R;
import com.quararex.tt.sns.baseui.RefreshListener;

class BlacklistRefreshListener implements RefreshListener {

	final FriendBlacklistActivity activity;

	BlacklistRefreshListener(FriendBlacklistActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		activity.ensureLoggedIn();
	}

	public int getRefreshTips() {
		return R.string.pull_to_refresh_refreshing_label;
	}
}
