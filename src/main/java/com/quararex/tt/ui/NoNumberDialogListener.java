package com.quararex.tt.ui;

import android.content.DialogInterface;

class NoNumberDialogListener implements DialogInterface.OnClickListener {

	final AuthenticationPadActivity activity;

	NoNumberDialogListener(AuthenticationPadActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
