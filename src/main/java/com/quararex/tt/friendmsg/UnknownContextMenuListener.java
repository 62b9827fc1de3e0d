package com.quararex.tt.friendmsg;

import android.view.ContextMenu;
import android.view.View;

import com.quararex.tt.R;

class UnknownContextMenuListener implements View.OnCreateContextMenuListener {

	final FriendUnknownActivity activity;

	UnknownContextMenuListener(FriendUnknownActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.dialog_longclick_title);
	}
}
