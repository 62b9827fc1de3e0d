package com.quararex.tt.sms.ui;

import android.content.DialogInterface;

/**
 * Closes the link choice.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final MmsNotifyDialogActivity activity;

	CancelClickListener(MmsNotifyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
