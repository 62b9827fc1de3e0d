package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.service.NewOA;

/**
 * The code screen's messages: 16 registering failed, 17 a code came by SMS, 18 registering done,
 * 19 check the code in obj.
 */
class ResultHandler extends Handler {

	final AuthenticationCodeActivity activity;

	ResultHandler(AuthenticationCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 16:
			if (activity.mProgressDialog != null)
				activity.mProgressDialog.dismiss();
			Toast.makeText(activity, R.string.auth_register_fail, Toast.LENGTH_SHORT).show();
			break;
		case 17:
			if (activity.mProgressDialog != null) {
				activity.mProgressDialog.setMessage(activity.getString(R.string.auth_registering));
				activity.mProgressDialog.show();
			}
			break;
		case 18:
			if (activity.mProgressDialog != null)
				activity.mProgressDialog.dismiss();
			activity.setResult(AuthenticationPadActivity.RESUlT_CODE_CLOSE);
			activity.finish();
			break;
		case 19:
			NewOA.validateCodeLogin(activity, (String) msg.obj);
			break;
		}
	}
}
