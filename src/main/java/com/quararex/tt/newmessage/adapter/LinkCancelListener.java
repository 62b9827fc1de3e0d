package com.quararex.tt.newmessage.adapter;

import android.content.DialogInterface;

/**
 * Closes the link chooser.
 */
class LinkCancelListener implements DialogInterface.OnClickListener {
	final TTMsgComposeItemView view;

	LinkCancelListener(TTMsgComposeItemView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
