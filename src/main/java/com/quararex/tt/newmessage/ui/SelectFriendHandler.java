package com.quararex.tt.newmessage.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

/**
 * 11 the new group exists: the progress ends and its chat opens. 12 its creation failed and 14
 * the group is full. 8195 and 8219 carry the friends ("data0") that the list shows. Every other
 * message (list, search and member events) redraws the list.
 */
class SelectFriendHandler extends Handler {
	final TTMsgSelectFriend activity;

	SelectFriendHandler(TTMsgSelectFriend activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 11:
				dismissProgress();
				activity.sendSingleMsg();
				break;
			case 12:
				dismissProgress();
				Toast.makeText(activity, R.string.group_create_failed, Toast.LENGTH_LONG).show();
				break;
			case 14:
				dismissProgress();
				Toast.makeText(activity, R.string.group_member_max, Toast.LENGTH_LONG).show();
				break;
			case 8195:
			case 8219:
				java.util.List friends = (java.util.List) msg.getData().getSerializable("data0");
				if (friends != null) {
					activity.allFriends.clear();
					activity.allFriends.addAll(friends);
				}
				activity.refreshList();
				break;
			default:
				activity.refreshList();
				break;
		}
	}

	private void dismissProgress() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
