package com.quararex.tt.ui;

import android.content.DialogInterface;

class CallConfirmListener implements DialogInterface.OnClickListener {

	final AuthenticationCodeActivity activity;

	CallConfirmListener(AuthenticationCodeActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
