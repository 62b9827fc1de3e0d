package com.quararex.tt.ui;

import android.content.DialogInterface;

class NoCountryDialogListener implements DialogInterface.OnClickListener {

	final AuthenticationPadActivity activity;

	NoCountryDialogListener(AuthenticationPadActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
