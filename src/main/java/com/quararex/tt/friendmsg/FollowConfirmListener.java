package com.quararex.tt.friendmsg;

import android.content.DialogInterface;

import com.quararex.tt.makefriend.MakeFriendUserRequests;

final class FollowConfirmListener implements DialogInterface.OnClickListener {

	final FriendComposeMessageActivity activity;

	FollowConfirmListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		MakeFriendUserRequests.addFocus(activity.friendSndaId);
	}
}
