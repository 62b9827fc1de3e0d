/*
 * Handles the update-check button. It records the check time, and without a network shows a dialog
 * offering network settings or cancel. With a network, if a download is flagged and the downloader
 * is idle, it only shows progress naming the known version. Otherwise it shows a waiting message
 * and starts a new version check.
 */
package com.quararex.tt.ui;

import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.download2.Downloader;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.download2.VersionUpdate;
import com.quararex.tt.util.AppPreferences;

class UpdateActivityCheckClickListener implements View.OnClickListener {

	final UpdateActivity activity;

	UpdateActivityCheckClickListener(UpdateActivity updateActivity) {
		this.activity = updateActivity;
	}

	public void onClick(View v) {
		// The time is saved before the network test, so an offline tap still counts as a check.
		AppPreferences.getInstance().setUpdateTime(activity, System.currentTimeMillis());
		if (!NetWorkUtil.isNetWorkAvailable()) {
			new TTAlertDialog.Builder(activity)
					.setTitle(R.string.main_title_setnetwork)
					.setMessage(R.string.main_text_setnetwork)
					.setPositiveButton(
							R.string.main_setnetwork_ok,
							new UpdateSettingsListener(this))
					.setNegativeButton(R.string.main_setnetwork_cancel,
							new UpdateCancelListener(this)).create().show();
			return;
		}

		// This branch reads VersionUpdate.versionInfo.versionName, so versionInfo must be set
		// whenever isDownload is true.
		if (UpdateActivity.isDownload && !Downloader.isBusy) {
			if (activity.progressDialog != null) {
				activity.progressDialog
						.setTitle(R.string.setting_update_checking);
				activity.progressDialog.setMessage(activity.getString(
						R.string.setting_download_version, VersionUpdate.versionInfo.versionName));
				activity.progressDialog.show();
			}

		} else {
			if (activity.progressDialog != null) {
				activity.progressDialog.setMessage(activity
						.getResources().getString(
								R.string.setting_update_waiting));
				activity.progressDialog.show();
			}
			// The check starts even when progressDialog is null.
			VersionUpdate.startCheckNewVersion(activity, true);
		}

	}

}
