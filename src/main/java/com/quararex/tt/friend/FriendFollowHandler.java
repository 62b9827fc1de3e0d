package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.core.account.FriendManager;

import java.util.List;

/**
 * 28731 brings the friends and 28732 the fans under "data0"; 28736 and 28737 end a refresh of
 * the friends or the fans; 28739 asks for the lists to be drawn again.
 */
class FriendFollowHandler extends Handler {

	final FriendFollowActivity activity;

	FriendFollowHandler(FriendFollowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 28731:
			replace(activity.friendList, (List) msg.getData().getSerializable("data0"));
			activity.refreshFriendList();
			activity.updateTabsAndEmptyState();
			activity.updateRefreshState();
			break;
		case 28732:
			replace(activity.fanList, (List) msg.getData().getSerializable("data0"));
			activity.refreshFanList();
			activity.updateTabsAndEmptyState();
			activity.updateRefreshState();
			break;
		case 28736:
			FriendManager.setFriendsRefreshing(false);
			refreshDone(msg, true);
			break;
		case 28737:
			FriendManager.setFansRefreshing(false);
			refreshDone(msg, false);
			break;
		case 28739:
			activity.refreshAll();
			break;
		}
	}

	private void replace(List target, List data) {
		target.clear();
		if (data != null) {
			target.addAll(data);
		}
	}

	private void refreshDone(Message msg, boolean friends) {
		if (msg.getData().getBoolean("bSuccess")) {
			if (friends) {
				FriendManager.loadFriends();
			} else {
				FriendManager.loadFans();
			}
		} else {
			Toast.makeText(activity, R.string.refreshing_makefriend_failed, Toast.LENGTH_SHORT).show();
		}
		activity.updateRefreshState();
	}
}
