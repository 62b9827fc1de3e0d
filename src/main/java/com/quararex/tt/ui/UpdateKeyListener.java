/*
 * Intercepts the back key on the update dialog by calling SystemUtils.goHome and consuming the
 * event, while other keys return false for normal handling.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.tt.util.SystemUtils;

class UpdateKeyListener implements DialogInterface.OnKeyListener{

	final UpdateActivity activity;

	UpdateKeyListener(UpdateActivity updateActivity) {
		this.activity = updateActivity;
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
		// The key action is not checked, so goHome runs for both the press and the release of
		// back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SystemUtils.goHome(activity);
			return true;
		}
		return false;
	}
}
