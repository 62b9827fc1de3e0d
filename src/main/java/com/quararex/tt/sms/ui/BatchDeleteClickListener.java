package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * Asks to confirm the batch delete.
 */
class BatchDeleteClickListener implements View.OnClickListener {
	final MainMessageActivity activity;

	BatchDeleteClickListener(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(12);
	}
}
