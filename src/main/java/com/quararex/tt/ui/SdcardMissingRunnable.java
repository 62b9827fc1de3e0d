/*
 * Closes the update activity's progress dialog if it is showing, then shows a short toast with the
 * SD-card-missing text. The toast appears whether or not a dialog was open.
 */
package com.quararex.tt.ui;

import android.widget.Toast;

import com.quararex.tt.R;

class SdcardMissingRunnable  implements Runnable {

	final UpdateActivity activity;

	SdcardMissingRunnable(UpdateActivity updateActivity) {
		this.activity = updateActivity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		Toast.makeText(activity, 
				activity.getString(R.string.setting_update_SDcard_not_exist), 
				Toast.LENGTH_SHORT).show();

	}

}
