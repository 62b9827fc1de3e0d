package com.quararex.tt.ui;

import android.content.DialogInterface;

class CodeCancelListener implements DialogInterface.OnClickListener {

	final AuthenticationPadActivity activity;

	CodeCancelListener(AuthenticationPadActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
