package com.quararex.tt.newmessage.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.Set;

/**
 * A tap checks or unchecks the friend: its id goes into feedbackIds in feedback mode, else into
 * selectedIds. The list is redrawn and the confirm button text updated.
 */
class SelectFriendItemClickListener implements AdapterView.OnItemClickListener {
	final TTMsgSelectFriend activity;

	SelectFriendItemClickListener(TTMsgSelectFriend activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id == 0) {
			return;
		}
		Set ids = activity.feedBack ? TTMsgSelectFriend.feedbackIds : TTMsgSelectFriend.selectedIds;
		if (ids == null) {
			return;
		}
		Long key = Long.valueOf(id);
		if (ids.contains(key)) {
			ids.remove(key);
		} else {
			ids.add(key);
		}
		if (parent.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
		}
		activity.updateConfirmText();
	}
}
