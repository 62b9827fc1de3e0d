package com.quararex.tt.ui;

import android.app.Dialog;
import android.view.View;

class WarningCancelListener implements View.OnClickListener {

	final AuthenticationPadActivity activity;
	final Dialog dialog;

	WarningCancelListener(AuthenticationPadActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
