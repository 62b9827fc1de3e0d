package com.quararex.tt.friend;

import android.content.DialogInterface;

import com.quararex.tt.service.SndaTTService;

/**
 * Items of report_friend, in order, report types 1 to 4 against the friend of this card.
 */
class ReportItemListener implements DialogInterface.OnClickListener {

	final FriendcardActivity activity;

	ReportItemListener(FriendcardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		SndaTTService.friendMsgCenter.reportFriendReq(SndaTTService.msgCenter.getSndaId(),
				activity.getFriendSndaId(), which + 1);
	}
}
