/*
 * Starts an update check once version info exists, treating result 4 as forced. For a non-forced
 * update, the download dialog first shows a checking message. AppUpdater receives the activity and
 * its handler.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.R;
import com.quararex.tt.download2.VersionUpdate;
import com.quararex.tt.util.AppUpdater;

class MainUpdateCheckClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	MainUpdateCheckClickListener(MainActivity activity) { this.activity = activity; }
	
	public void onClick(DialogInterface dialog, int which) {
		if(VersionUpdate.versionInfo != null) {
			boolean isForced = VersionUpdate.versionInfo.result == 4;
			if(!isForced && activity.mDownloadDialog != null) {
				activity.mDownloadDialog.setTitle("");
				activity.mDownloadDialog.setMessage(activity.getString(R.string.setting_update_checking));
				activity.mDownloadDialog.show();
			}
			AppUpdater.checkAndUpdate(false, isForced, activity, activity.handler);
		}
	}
}
