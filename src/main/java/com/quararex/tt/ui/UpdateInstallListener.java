/*
 * Dialog button handler that calls SystemUtils.goHome when NetworkUtil reports a forced update is
 * needed. Otherwise it only closes the progress dialog, if there is one.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.NetworkUtil;
import com.quararex.tt.util.SystemUtils;

class UpdateInstallListener implements DialogInterface.OnClickListener {

	final UpdateActivity activity;

	UpdateInstallListener(UpdateActivity updateActivity) {
		this.activity = updateActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (NetworkUtil.needForceUpdate(activity)) {
			SystemUtils.goHome(activity);
		} else {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
		}
	}
}
