package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * Leaves batch-delete mode.
 */
class BatchBackClickListener implements View.OnClickListener {
	final MainMessageActivity activity;

	BatchBackClickListener(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.updateBatchDelState(false);
	}
}
