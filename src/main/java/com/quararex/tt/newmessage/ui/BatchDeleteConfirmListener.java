package com.quararex.tt.newmessage.ui;

import android.content.DialogInterface;

class BatchDeleteConfirmListener implements DialogInterface.OnClickListener {
	final TTMsgActivity activity;

	BatchDeleteConfirmListener(TTMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteSelectedConvs();
	}
}
