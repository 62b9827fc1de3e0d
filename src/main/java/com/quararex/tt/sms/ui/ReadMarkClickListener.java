package com.quararex.tt.sms.ui;

import android.content.ContentValues;
import android.view.View;

/**
 * Marks the shown message read and closes the dialog.
 */
class ReadMarkClickListener implements View.OnClickListener {
	final MmsNotifyDialogActivity activity;

	ReadMarkClickListener(MmsNotifyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		activity.getContentResolver().update(activity.mMmsInfo.getUri(), values, null, null);
		activity.finish();
	}
}
