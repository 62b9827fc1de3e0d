package com.quararex.tt.friend;

import android.content.DialogInterface;

class UnbindCancelListener implements DialogInterface.OnClickListener {

	final MycardActivity activity;

	UnbindCancelListener(MycardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
