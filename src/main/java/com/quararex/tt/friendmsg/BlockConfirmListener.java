package com.quararex.tt.friendmsg;

import android.content.DialogInterface;

import com.quararex.tt.makefriend.MakeFriendUserRequests;

final class BlockConfirmListener implements DialogInterface.OnClickListener {

	final FriendComposeMessageActivity activity;

	BlockConfirmListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		MakeFriendUserRequests.addBlack(activity.friendSndaId);
	}
}
