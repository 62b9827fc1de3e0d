package com.quararex.tt.ui;

import android.widget.CompoundButton;

class LocationCheckListener implements CompoundButton.OnCheckedChangeListener {

	final LocationPosActivity activity;

	LocationCheckListener(LocationPosActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.isChecked = isChecked;
	}
}
