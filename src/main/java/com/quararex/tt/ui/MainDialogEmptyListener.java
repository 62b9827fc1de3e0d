/*
 * Another button listener for MainActivity dialogs; a click runs no code of its own.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class MainDialogEmptyListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	MainDialogEmptyListener(MainActivity activity) { this.activity = activity; }
	
	public void onClick(DialogInterface dialog, int which) { }
}
