package com.quararex.tt.mibar.ui;

import android.content.Intent;
import android.view.View;

/**
 * "Instructions" in the hall's menu: opens the help page.
 */
class InstructClickListener implements View.OnClickListener {

	final MibarHallActivity activity;

	InstructClickListener(MibarHallActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dismissDialog(27);
		Intent intent = new Intent(activity, MibarWebActivity.class);
		intent.putExtra("pagetype", 0);
		activity.startActivity(intent);
	}
}
