package com.quararex.tt.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final SelectContactsMMSinS1Activity activity;

	BackClickListener(SelectContactsMMSinS1Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
