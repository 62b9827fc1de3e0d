/*
 * Reports a failed update download by closing the update activity's progress dialog when it is
 * showing, then showing a short failure toast.
 */
package com.quararex.tt.ui;

import android.widget.Toast;

import com.quararex.tt.R;

class DownloadFailRunnable implements Runnable {

	final UpdateActivity activity;

	DownloadFailRunnable(UpdateActivity updateActivity) {
		this.activity = updateActivity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		// The toast appears even when no dialog was open.
		Toast.makeText(activity, 
				activity.getString(R.string.setting_update_download_fail), 
				Toast.LENGTH_SHORT).show();

	}

}
