package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.util.SystemUtils;

class OpenNetworkSettingsListener implements DialogInterface.OnClickListener {

	final BaseContactActivity activity;

	OpenNetworkSettingsListener(BaseContactActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		SystemUtils.openSettings(activity);
	}
}
