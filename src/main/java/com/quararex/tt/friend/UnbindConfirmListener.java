package com.quararex.tt.friend;

import android.content.DialogInterface;

import com.quararex.tt.weibo.api.WeiboManager;

/**
 * Unbinds the weibo account from the own card and shows the card's weibo state again.
 */
class UnbindConfirmListener implements DialogInterface.OnClickListener {

	final MycardActivity activity;

	UnbindConfirmListener(MycardActivity activity) {
		this.activity = activity;
	}

	/**
	 * The card shows the result when the server's answer arrives (0x8046, MycardActivity.onResult).
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		WeiboManager.getInstance().unbind();
	}
}
