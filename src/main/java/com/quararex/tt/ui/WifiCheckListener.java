package com.quararex.tt.ui;

import android.widget.CompoundButton;

import com.quararex.tt.util.AppSettings;

class WifiCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DisplaySettingsActivity activity;

	WifiCheckListener(DisplaySettingsActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.getInstance().setDownloadByWifi(isChecked);
	}
}
