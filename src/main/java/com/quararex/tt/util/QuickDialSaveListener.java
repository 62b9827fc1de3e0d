/*
 * Saves the quick-dial number typed in the edit dialog for the slot given as type. It then
 * broadcasts com.quararex.tt.QUICK_DIAL_CHANGED so receivers can refresh, and closes the dialog.
 */
package com.quararex.tt.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

final class QuickDialSaveListener implements View.OnClickListener {
	final EditText text;
	final Context context;
	final Dialog dialog;
	final int type;

	QuickDialSaveListener(EditText text, int type, Context context,
			Dialog dialog) {
		this.text = text;
		this.type = type;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String quicknumber = text.getText().toString();
		// Blank input is ignored and the dialog stays open; the text watcher normally keeps OK
		// disabled in that case.
		if (quicknumber != null && !quicknumber.trim().equals("")) {
			AppPreferences.getInstance().setKeyboardNumber(quicknumber, type);
			Intent intent = new Intent("com.quararex.tt.QUICK_DIAL_CHANGED");
			context.sendBroadcast(intent);
			dialog.dismiss();
		}
	}
}
