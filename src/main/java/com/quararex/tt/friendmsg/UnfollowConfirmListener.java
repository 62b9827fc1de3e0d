package com.quararex.tt.friendmsg;

import android.content.DialogInterface;

import com.quararex.tt.makefriend.MakeFriendUserRequests;

final class UnfollowConfirmListener implements DialogInterface.OnClickListener {

	final FriendComposeMessageActivity activity;

	UnfollowConfirmListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		MakeFriendUserRequests.removeFocus(activity.friendSndaId);
	}
}
