/*
 * Handles result messages for the SNS settings screen. The activity is held only through a weak
 * reference, so a pending message does not keep it alive.
 */
package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

import java.lang.ref.WeakReference;

class SingleActivityHandler extends Handler {
	private final WeakReference activityRef;

	public SingleActivityHandler(SettingsSnsSingleActivity activity) {
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		SettingsSnsSingleActivity activity = (SettingsSnsSingleActivity)activityRef.get();
		// Messages arriving after the activity has been collected are dropped.
		if (activity == null) {
			return;
		}
		// Codes 34 and 35 refresh through updateIgnore, and 36 and 37 through updateBlack. The odd
		// codes also show a failure toast, each handled code first hides the progress dialog, and
		// unknown codes are ignored.
		switch (msg.what) {
		case 34:
			activity.hideProgressDialog();
			activity.updateIgnore();
			break;
		case 35:
			activity.hideProgressDialog();
			activity.updateIgnore();
			Toast.makeText(activity, R.string.setting_sns_fail, Toast.LENGTH_SHORT).show();
			break;
		case 36:
			activity.hideProgressDialog();
			activity.updateBlack();
			break;
		case 37:
			activity.hideProgressDialog();
			activity.updateBlack();
			Toast.makeText(activity, R.string.setting_sns_fail, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
