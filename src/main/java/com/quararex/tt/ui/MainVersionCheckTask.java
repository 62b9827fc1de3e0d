/*
 * Runs an update check only when version info exists and the network is Wi-Fi, passing true as the
 * first argument. A new VersionUpdate is then constructed whether or not the check ran.
 */
package com.quararex.tt.ui;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.download2.VersionUpdate;
import com.quararex.tt.util.AppUpdater;

class MainVersionCheckTask implements Runnable {
	final MainActivity activity;
	
	MainVersionCheckTask(MainActivity activity) { this.activity = activity; }
	
	public void run() {
		if(VersionUpdate.versionInfo != null) {
			if(NetWorkUtil.isWifi())
				AppUpdater.checkAndUpdate(true, VersionUpdate.versionInfo.result == 4, activity, activity.handler);
		}
		new com.quararex.tt.download2.VersionUpdate();
	}
}
