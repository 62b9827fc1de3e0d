package com.quararex.tt.ui;

import android.content.Intent;

class FriendStatusRunnable implements Runnable {

	final MainCalllogActivity activity;
	final Object data;

	FriendStatusRunnable(MainCalllogActivity activity, Object data) {
		this.activity = activity;
		this.data = data;
	}

	public void run() {
		if (!(data instanceof Intent) || activity.mlchangedFriendList == null)
			return;
		long[] updateList = ((Intent) data).getLongArrayExtra("friendlist");
		if (updateList == null)
			return;
		for (int i = 0; i < updateList.length; i++) {
			String id = String.valueOf(updateList[i]);
			if (!activity.mlchangedFriendList.contains(id))
				activity.mlchangedFriendList.add(id);
		}
		activity.RefreshFriend();
	}
}
