package com.quararex.tt.friend;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

class CallLogContextMenuListener implements View.OnCreateContextMenuListener {

	final FriendChatActivity activity;

	CallLogContextMenuListener(FriendChatActivity activity) {
		this.activity = activity;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		activity.buildContextMenu(menu, ((AdapterView.AdapterContextMenuInfo) menuInfo).position);
	}
}
