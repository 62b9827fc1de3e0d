package com.quararex.tt.ui;

import android.content.DialogInterface;

class CancelNetworkSettingsListener implements DialogInterface.OnClickListener {

	final BaseContactActivity activity;

	CancelNetworkSettingsListener(BaseContactActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
