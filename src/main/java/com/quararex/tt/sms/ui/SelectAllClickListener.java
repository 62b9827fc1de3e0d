package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * Selects all threads for batch delete, or none when all are selected.
 */
class SelectAllClickListener implements View.OnClickListener {
	final MainMessageActivity activity;

	SelectAllClickListener(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.batchDelSelectAll();
	}
}
