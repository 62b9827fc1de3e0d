package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

import com.renvanex.tt.account.LoginManager;

/**
 * The number-and-password sign-in of AuthenticationBfActivity: 52 starts it with the typed number
 * and password, 50 and 51 report its end.
 */
class BfLoginHandler extends Handler {

	final AuthenticationBfActivity activity;

	BfLoginHandler(AuthenticationBfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 50:
			activity.onLoginSuc();
			break;
		case 51:
			activity.onLoginFail();
			break;
		case 52:
			LoginManager.getInstance().login(activity, AuthenticationBfActivity.num, AuthenticationBfActivity.pwd);
			break;
		}
	}
}
