package com.quararex.tt.friend;

import android.view.View;

class FriendTabClickListener implements View.OnClickListener {

	final FriendFollowActivity activity;
	final int tab;

	FriendTabClickListener(FriendFollowActivity activity, int tab) {
		this.activity = activity;
		this.tab = tab;
	}

	public void onClick(View v) {
		activity.switchTab(tab);
	}
}
