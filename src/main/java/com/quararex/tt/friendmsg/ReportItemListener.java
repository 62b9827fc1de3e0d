package com.quararex.tt.friendmsg;

import android.content.DialogInterface;

import com.quararex.tt.service.SndaTTService;

/**
 * Items of report_friend, in order, report types 1 to 4 against the friend of this conversation.
 */
final class ReportItemListener implements DialogInterface.OnClickListener {

	final FriendComposeMessageActivity activity;

	ReportItemListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		SndaTTService.friendMsgCenter.reportFriendReq(SndaTTService.msgCenter.getSndaId(),
				activity.friendSndaId, which + 1);
	}
}
