package com.quararex.tt.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.core.account.FriendManager;

import java.util.List;

/**
 * 28734 brings a page of the blacklist under "data0", 28738 the result of a refresh and 28741 a
 * change of the list's size.
 */
class BlacklistHandler extends Handler {

	final FriendBlacklistActivity activity;

	BlacklistHandler(FriendBlacklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 28734:
			Bundle data = msg.getData();
			List list = (List) data.getSerializable("data0");
			activity.friendList.clear();
			if (list != null) {
				activity.friendList.addAll(list);
			}
			activity.adapter.notifyDataSetChanged();
			activity.updateEmptyView();
			activity.updateListState();
			break;
		case 28738:
			if (msg.getData().getBoolean("bSuccess")) {
				FriendManager.loadBlacklist();
			} else {
				Toast.makeText(activity, R.string.refreshing_black_list_failed_toast, Toast.LENGTH_SHORT).show();
			}
			break;
		case 28741:
			activity.updateEmptyView();
			break;
		}
	}
}
