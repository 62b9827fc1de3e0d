/*
 * Runnable that closes the download dialog if there is one and shows a short toast that the update
 * download failed.
 */
package com.quararex.tt.ui;

import android.widget.Toast;

import com.quararex.tt.R;

class MainDownloadFailTask implements Runnable {
	final MainActivity activity;
	
	MainDownloadFailTask(MainActivity activity) { this.activity = activity; }
	
	public void run() {
		if(activity.mDownloadDialog != null)
			activity.mDownloadDialog.dismiss();
		Toast.makeText(activity, activity.getString(R.string.setting_update_download_fail),
				Toast.LENGTH_SHORT).show();
	}
}
