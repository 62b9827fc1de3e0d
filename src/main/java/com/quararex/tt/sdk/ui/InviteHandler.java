package com.quararex.tt.sdk.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the invite list when the friend list (8195, 8197, 8199) or a friend's info (24) changed.
 */
class InviteHandler extends Handler {

	final SDKInviteListActivity activity;

	InviteHandler(SDKInviteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8195:
			activity.onDataLoaded();
			activity.notifyAdapterChanged();
			break;
		case 8197:
		case 8199:
			activity.notifyAdapterChanged();
			break;
		case 24:
			activity.notifyAdapterChanged();
			if (activity.searchMode) {
				activity.searchAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
