package com.quararex.tt.ui;

import android.widget.CompoundButton;

import com.quararex.tt.util.AppSettings;

class PhotoCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DisplaySettingsActivity activity;

	PhotoCheckListener(DisplaySettingsActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.getInstance().setShowPhoto(isChecked);
	}
}
