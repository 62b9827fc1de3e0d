package com.quararex.tt.ui;

import android.app.Dialog;
import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {

	final BaseSelfActivity activity;
	final Dialog dialog;

	ConfirmCancelListener(BaseSelfActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
