package com.quararex.tt.friend;

import android.content.DialogInterface;

import com.quararex.tt.makefriend.MakeFriendUserRequests;

/**
 * Items of black_or_report_friend: 0 adds the friend to the blacklist, 1 opens the report list.
 */
class BlackOrReportItemListener implements DialogInterface.OnClickListener {

	final FriendcardActivity activity;

	BlackOrReportItemListener(FriendcardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			MakeFriendUserRequests.addBlack(activity.getFriendSndaId());
			break;
		case 1:
			activity.showDialog(FriendcardActivity.DIALOG_REPORT);
			break;
		}
	}
}
