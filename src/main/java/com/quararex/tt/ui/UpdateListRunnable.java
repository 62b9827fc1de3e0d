package com.quararex.tt.ui;

class UpdateListRunnable implements Runnable {

	final MainTTFriendActivity activity;

	UpdateListRunnable(MainTTFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.mTTContactsAdapter != null)
			activity.mTTContactsAdapter.notifyDataSetChanged();
	}
}
