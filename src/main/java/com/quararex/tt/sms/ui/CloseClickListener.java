package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * Closes the dialog.
 */
class CloseClickListener implements View.OnClickListener {
	final MmsNotifyDialogActivity activity;

	CloseClickListener(MmsNotifyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
