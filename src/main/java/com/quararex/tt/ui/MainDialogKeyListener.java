/*
 * Key listener for a MainActivity dialog. It calls SystemUtils.goHome on Back and consumes that
 * key. Other keys return false and get default handling.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.tt.util.SystemUtils;

class MainDialogKeyListener implements DialogInterface.OnKeyListener {
	final MainActivity activity;

	MainDialogKeyListener(MainActivity activity) { this.activity = activity; }

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SystemUtils.goHome(activity);
			isConsumed = true;
		}
		return isConsumed;
	}
}
