package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 65647 brings the conversation list under "data0"; 28731 (the make-friend connection changed)
 * only redraws.
 */
class FriendChatHandler extends Handler {

	final FriendChatActivity activity;

	FriendChatHandler(FriendChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 65647:
			ArrayList list = (ArrayList) msg.getData().getSerializable("data0");
			activity.callLogList = list == null ? new ArrayList() : list;
			activity.callLogAdapter.setData(activity.callLogList);
			activity.refreshList();
			break;
		case 28731:
			activity.refreshList();
			break;
		}
	}
}
