package com.quararex.tt.friend;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

class FriendContextMenuListener implements View.OnCreateContextMenuListener {

	final FriendFollowActivity activity;

	FriendContextMenuListener(FriendFollowActivity activity) {
		this.activity = activity;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		activity.buildContextMenu(menu, ((AdapterView.AdapterContextMenuInfo) menuInfo).position);
	}
}
