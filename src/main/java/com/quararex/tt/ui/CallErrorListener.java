package com.quararex.tt.ui;

import android.content.DialogInterface;

class CallErrorListener implements DialogInterface.OnClickListener {

	final AuthenticationCodeActivity activity;

	CallErrorListener(AuthenticationCodeActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
