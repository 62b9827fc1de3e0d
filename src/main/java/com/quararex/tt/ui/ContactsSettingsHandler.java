package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Drives the progress dialogs of ContactsSettingsActivity: 0-3 for the SIM import (start, total,
 * done so far, end), 4-7 the same for the export. As on a second tap, a dialog shows only once a
 * total above 0 is known.
 */
class ContactsSettingsHandler extends Handler {

	final ContactsSettingsActivity activity;

	ContactsSettingsHandler(ContactsSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ProgressDialog dialog = msg.what < 4 ? activity.mProgressDialog : activity.mProgressDialogExport;
		if (dialog == null)
			return;
		switch (msg.what % 4) {
		case 0:
			dialog.setProgress(0);
			break;
		case 1:
			dialog.setMax(msg.arg1);
			if (msg.arg1 > 0)
				dialog.show();
			break;
		case 2:
			dialog.setProgress(msg.arg1);
			break;
		case 3:
			dialog.dismiss();
			activity.setCountText();
			break;
		}
	}
}
