/*
 * Runs after a version check. It closes the progress dialog, starts an automatic update when
 * version info exists and the device is on Wi-Fi, then calls the activity's VersionUpdate in every
 * case.
 */
package com.quararex.tt.ui;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.download2.VersionUpdate;
import com.quararex.tt.util.AppUpdater;

class UpdateCheckRunnable implements Runnable {

	final UpdateActivity activity;

	UpdateCheckRunnable(UpdateActivity updateActivity) {
		this.activity = updateActivity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		
		// wifi环境下有版本信息时调用更新
		if (null != VersionUpdate.versionInfo
				&& NetWorkUtil.isWifi()) {
			// A result of 4 is passed on as the force flag, the same test UpdateConfirmListener
			// uses.
			AppUpdater.checkAndUpdate(true,
					VersionUpdate.versionInfo.result == 4, activity, activity.handler);
		}
		activity.VersionUpdate();

	}

}
