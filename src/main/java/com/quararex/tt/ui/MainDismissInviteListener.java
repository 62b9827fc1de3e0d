/*
 * View click listener that removes MainActivity's managed dialog 14, so the dialog is built again
 * the next time it is shown.
 */
package com.quararex.tt.ui;

import android.view.View;

class MainDismissInviteListener implements View.OnClickListener {
	final MainActivity activity;
	
	MainDismissInviteListener(MainActivity activity) { this.activity = activity; }
	
	public void onClick(View v) {
		activity.removeDialog(14);
	}
}
