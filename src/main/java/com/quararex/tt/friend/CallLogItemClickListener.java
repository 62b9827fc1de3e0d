package com.quararex.tt.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.friendmsg.FriendComposeMessageActivity;
import com.quararex.tt.friendmsg.dataprovider.CallLogItem;

/**
 * Opens the conversation of the clicked row. List positions count the record header.
 */
class CallLogItemClickListener implements AdapterView.OnItemClickListener {

	final FriendChatActivity activity;

	CallLogItemClickListener(FriendChatActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int index = position - activity.listView.getHeaderViewsCount();
		CallLogItem item = (CallLogItem) activity.callLogAdapter.getItem(index);
		if (item == null) {
			return;
		}
		Intent intent = new Intent(activity, FriendComposeMessageActivity.class);
		intent.putExtra("friendType", (int) item.itemType);
		intent.putExtra("friendSndaId", item.direction == 1 ? item.toId : item.fromId);
		activity.startActivity(intent);
	}
}
