/*
 * Dialog button listener that, for any button, calls SystemUtils.restartLogin with the
 * MainActivity as its Context.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.util.SystemUtils;

class MainNetSettingsClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	MainNetSettingsClickListener(MainActivity activity) { this.activity = activity; }
	
	public void onClick(DialogInterface dialog, int which) {
		SystemUtils.restartLogin((Context) activity);
	}
}
