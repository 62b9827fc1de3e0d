package com.quararex.tt.friend;

import android.content.DialogInterface;

/**
 * Confirms leaving the registration: the screen closes.
 */
class OkClickListener implements DialogInterface.OnClickListener {

	final YinyuanRegisterActivity activity;

	OkClickListener(YinyuanRegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
