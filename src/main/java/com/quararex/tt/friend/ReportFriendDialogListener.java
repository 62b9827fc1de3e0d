package com.quararex.tt.friend;

import android.content.DialogInterface;

import com.quararex.tt.service.SndaTTService;

/**
 * Items of report_friend, in order, report types 1 to 4 against this friend.
 */
class ReportFriendDialogListener implements DialogInterface.OnClickListener {

	final FriendBaseActivity activity;

	ReportFriendDialogListener(FriendBaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		SndaTTService.friendMsgCenter.reportFriendReq(SndaTTService.msgCenter.getSndaId(),
				activity.friendId, which + 1);
	}
}
