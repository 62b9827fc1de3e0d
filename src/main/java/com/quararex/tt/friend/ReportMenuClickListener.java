package com.quararex.tt.friend;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.service.SndaTTService;

/**
 * Items of report_friend, in order, report types 1 to 4 against the blocked friend at position.
 */
class ReportMenuClickListener implements DialogInterface.OnClickListener {

	final FriendBlacklistActivity activity;
	final int position;

	ReportMenuClickListener(FriendBlacklistActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (position >= activity.friendList.size()) {
			return;
		}
		SndaTTService.friendMsgCenter.reportFriendReq(SndaTTService.msgCenter.getSndaId(),
				((FriendInfo) activity.friendList.get(position)).userId, which + 1);
	}
}
