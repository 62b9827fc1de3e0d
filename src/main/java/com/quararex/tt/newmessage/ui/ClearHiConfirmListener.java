package com.quararex.tt.newmessage.ui;

import android.content.DialogInterface;

class ClearHiConfirmListener implements DialogInterface.OnClickListener {
	final TTMsgHiActivity activity;

	ClearHiConfirmListener(TTMsgHiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.clearHiMessages();
	}
}
