package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * Deletes the shown message and closes the dialog.
 */
class DeleteClickListener implements View.OnClickListener {
	final MmsNotifyDialogActivity activity;

	DeleteClickListener(MmsNotifyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.getContentResolver().delete(activity.mMmsInfo.getUri(), null, null);
		activity.finish();
	}
}
