/*
 * Dialog button handler that first closes the dialog and then selects, on YinyuanActivity, the
 * button that was fixed when the listener was made.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;
import android.widget.Button;

class YinyuanButtonDialogListener implements DialogInterface.OnClickListener {
	final YinyuanActivity activity;
	final Button button;

	YinyuanButtonDialogListener(YinyuanActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.selectDaojuButton(button);
	}
}
