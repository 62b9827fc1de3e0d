package com.quararex.tt.ui;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

	final SettingsActivity activity;

	BackButtonListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
