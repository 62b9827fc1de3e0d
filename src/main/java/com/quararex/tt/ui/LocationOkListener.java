package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.util.AppSettings;

class LocationOkListener implements DialogInterface.OnClickListener {

	final DisplaySettingsActivity activity;

	LocationOkListener(DisplaySettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		AppSettings.getInstance().setLocationSwitcher(activity.mLocationSwitcher);
		activity.refreshSwitcher();
	}
}
