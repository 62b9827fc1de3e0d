package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

/**
 * 10 carries the cropped avatar path, 11 and 12 refuse the finish while TT is offline or still
 * signing in, 28691 and 28727 end the registration with success or failure.
 */
class YinyuanHandler extends Handler {

	final YinyuanRegisterActivity activity;

	YinyuanHandler(YinyuanRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			activity.setAvatarPath((String) msg.obj);
			activity.refreshAvatar();
			activity.updateStepButtons(2);
			break;
		case 11:
			Toast.makeText(activity, R.string.friend_tongtongnotlogin, Toast.LENGTH_SHORT).show();
			break;
		case 12:
			Toast.makeText(activity, R.string.friend_yinyuan_connect, Toast.LENGTH_SHORT).show();
			break;
		case 28691:
			activity.registering = false;
			activity.removeDialog(2);
			activity.finish();
			break;
		case 28727:
			activity.registering = false;
			activity.removeDialog(2);
			Toast.makeText(activity, R.string.friend_register_fail, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
