package com.quararex.tt.friend;

import com.quararex.tt.R;
import com.quararex.tt.sns.baseui.RefreshListener;

class FriendRefreshListener implements RefreshListener {

	final FriendFollowActivity activity;

	FriendRefreshListener(FriendFollowActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		activity.enableCurrentMode();
	}

	public int getRefreshTips() {
		return R.string.pull_to_refresh_refreshing_label;
	}
}
