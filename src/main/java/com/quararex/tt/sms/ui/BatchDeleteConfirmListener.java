package com.quararex.tt.sms.ui;

import android.content.DialogInterface;

/**
 * Deletes the selected threads once the user confirms.
 */
class BatchDeleteConfirmListener implements DialogInterface.OnClickListener {
	final MainMessageActivity activity;

	BatchDeleteConfirmListener(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startBatchDelThread();
	}
}
