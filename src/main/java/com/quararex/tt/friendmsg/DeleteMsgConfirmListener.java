package com.quararex.tt.friendmsg;

import android.content.DialogInterface;

import com.quararex.tt.friendmsg.handler.FriendInterface;

final class DeleteMsgConfirmListener implements DialogInterface.OnClickListener {

	final FriendComposeMessageActivity activity;

	DeleteMsgConfirmListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		FriendInterface.notifyMsgType(activity.friendSndaId, activity.msgSource);
	}
}
