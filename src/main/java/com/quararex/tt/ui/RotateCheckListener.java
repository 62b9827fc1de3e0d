package com.quararex.tt.ui;

import android.widget.CompoundButton;

import com.quararex.tt.util.AppSettings;

class RotateCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DisplaySettingsActivity activity;

	RotateCheckListener(DisplaySettingsActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.getInstance().setScreenRotate(isChecked);
	}
}
