/*
 * Opens the InviteFriend screen from MainActivity, then removes managed dialog 14 so it is rebuilt
 * when next shown.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.view.View;

class MainInviteClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	MainInviteClickListener(MainActivity activity) { this.activity = activity; }
	
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, InviteFriend.class);
		activity.startActivity(intent);
		activity.removeDialog(14);
	}
}
