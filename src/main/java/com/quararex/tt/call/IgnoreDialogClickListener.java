/*
 * Serves as a dialog button listener whose onClick takes no action for any button index.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

class IgnoreDialogClickListener implements DialogInterface.OnClickListener {
	final CallActivity activity;
	
	IgnoreDialogClickListener(CallActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
