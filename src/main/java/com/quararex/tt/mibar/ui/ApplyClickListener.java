package com.quararex.tt.mibar.ui;

import android.content.Intent;
import android.view.View;

/**
 * "Apply" in the hall's menu: opens the page for applying as a host.
 */
class ApplyClickListener implements View.OnClickListener {

	final MibarHallActivity activity;

	ApplyClickListener(MibarHallActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dismissDialog(27);
		Intent intent = new Intent(activity, MibarWebActivity.class);
		intent.putExtra("pagetype", 1);
		activity.startActivity(intent);
	}
}
