package com.quararex.tt.friend;

import android.content.DialogInterface;

/**
 * Stays in the registration: the dialog only closes.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	final YinyuanRegisterActivity activity;

	CancelClickListener(YinyuanRegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
