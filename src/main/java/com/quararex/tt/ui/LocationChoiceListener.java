package com.quararex.tt.ui;

import android.content.DialogInterface;

/**
 * Only records the picked visibility. Nothing is saved until OK.
 */
class LocationChoiceListener implements DialogInterface.OnClickListener {

	final DisplaySettingsActivity activity;

	LocationChoiceListener(DisplaySettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.mLocationSwitcher = which;
	}
}
