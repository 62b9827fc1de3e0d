package com.quararex.tt.friendmsg;

import android.content.DialogInterface;

/**
 * Items of black_or_report_friend: 0 adds to the blacklist, 1 reports.
 */
final class BlockOrReportItemListener implements DialogInterface.OnClickListener {

	final FriendComposeMessageActivity activity;

	BlockOrReportItemListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.showBlockConfirmDialog();
			break;
		case 1:
			activity.showReportDialog();
			break;
		}
	}
}
