/*
 * Confirms an update from a dialog. It returns early without version info, shows progress unless
 * the update is forced, then hands off to AppUpdater with the first flag false.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.R;
import com.quararex.tt.download2.VersionUpdate;
import com.quararex.tt.util.AppUpdater;

class UpdateConfirmListener implements DialogInterface.OnClickListener{

	final UpdateActivity activity;

	UpdateConfirmListener(UpdateActivity updateActivity) {
		this.activity = updateActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (null == VersionUpdate.versionInfo) {
			return;
		}

		// A result of 4 marks a forced update, which skips the progress dialog here.
		boolean forceUpdateFlag = VersionUpdate.versionInfo.result == 4;
		if (!forceUpdateFlag) {
			
			// progressDialog is not null-checked on this path, so it must exist before this button
			// can be pressed.
			activity.progressDialog.setTitle(R.string.setting_update_checking);
			activity.progressDialog.setMessage(activity
					.getString(R.string.friend_registering));
			activity.progressDialog.show();
		}

		AppUpdater.checkAndUpdate(false, forceUpdateFlag, activity, activity.handler);
	}
}
