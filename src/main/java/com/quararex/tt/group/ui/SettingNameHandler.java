/*
 * Handles the codes that SettingNameActivity.onGroupEvent posts. Every message first dismisses the
 * progress dialog. Code 2 then shows success and closes the screen, while 1 shows failure and 3 a
 * timeout, both leaving the screen open.
 */
package com.quararex.tt.group.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

class SettingNameHandler extends Handler {
	final SettingNameActivity activity;

	SettingNameHandler(SettingNameActivity context) {
		activity = context;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		switch (msg.what) {
		case 2:
			Toast.makeText(activity, R.string.group_set_gname_success, Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 1: {
			Toast.makeText(activity, R.string.group_set_gname_failed, Toast.LENGTH_SHORT).show();
			break;
		}
		case 3:
			Toast.makeText(activity, R.string.group_set_gname_timeout, Toast.LENGTH_SHORT).show();
			break;
		}

	}
}
