package com.quararex.tt.mibar.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.util.SystemUtils;

/**
 * UI updates of the Mibar web page: 3 the page asked for the security check, 4 and 5 its outcome,
 * 9 the page found the user unregistered, 10 registration finished.
 */
class WebMessageHandler extends Handler {

	final MibarWebActivity activity;

	WebMessageHandler(MibarWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.showProgress();
			break;
		case 4:
			activity.dismissProgress();
			Toast.makeText(activity, R.string.voip_security_check_ok, Toast.LENGTH_SHORT).show();
			activity.loadPage();
			break;
		case 5:
			activity.dismissProgress();
			Toast.makeText(activity, R.string.voip_security_check_fail, Toast.LENGTH_SHORT).show();
			break;
		case 9:
			SystemUtils.restartLogin((Context) activity);
			break;
		case 10:
			activity.loadPage();
			break;
		default:
			break;
		}
	}
}
