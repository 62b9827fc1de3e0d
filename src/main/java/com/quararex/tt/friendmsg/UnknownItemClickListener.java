package com.quararex.tt.friendmsg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.friendmsg.dataprovider.CallLogItem;

/**
 * Opens the conversation with the friend of the clicked row.
 */
class UnknownItemClickListener implements AdapterView.OnItemClickListener {

	final FriendUnknownActivity activity;

	UnknownItemClickListener(FriendUnknownActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		CallLogItem item = (CallLogItem) parent.getItemAtPosition(position);
		if (item == null) {
			return;
		}
		Intent intent = new Intent(activity, FriendComposeMessageActivity.class);
		intent.putExtra("friendSndaId", item.friendSndaId);
		activity.startActivity(intent);
	}
}
