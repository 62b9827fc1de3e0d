package com.quararex.tt.friend;

import android.view.View;

/**
 * The footer's "more" fetches the next page of the current tab.
 */
class FriendFooterListener implements View.OnClickListener {

	final FriendFollowActivity activity;

	FriendFooterListener(FriendFollowActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startCurrentRefresh();
	}
}
