package com.quararex.tt.newmessage.ui;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.adapter.HiItemCallback;
import com.quararex.tt.newmessage.adapter.NotificationAdapterHelper;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;

/**
 * A tap on a greeting's avatar opens the sender's card, as the context menu's user info does.
 */
class HiItemActionListener implements HiItemCallback {
	final TTMsgHiActivity activity;

	HiItemActionListener(TTMsgHiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAvatarClick(NotificationAdapterHelper conv) {
		FriendCardDialogActivity.start(activity, NetWorkUtil.getNetWorkAliveType() == 3,
				Long.parseLong(conv.getPeerId()), conv.getName(), 6);
	}
}
