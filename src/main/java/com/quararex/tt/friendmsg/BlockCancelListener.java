package com.quararex.tt.friendmsg;

import android.content.DialogInterface;

/**
 * Negative button that only dismisses.
 */
final class BlockCancelListener implements DialogInterface.OnClickListener {

	final FriendComposeMessageActivity activity;

	BlockCancelListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
