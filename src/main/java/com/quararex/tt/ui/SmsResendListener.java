package com.quararex.tt.ui;

import android.content.DialogInterface;

class SmsResendListener implements DialogInterface.OnClickListener {

	final AuthenticationCodeActivity activity;

	SmsResendListener(AuthenticationCodeActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
