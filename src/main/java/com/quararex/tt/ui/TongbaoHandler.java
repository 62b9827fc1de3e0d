/*
 * Dispatches UI messages for the web screen by their what code. Codes 1, 2 and 8 set the title
 * text, and 4 and 5 hide the check dialog with a success or failure toast. Codes 6 and 10 load the
 * account or web view, 7 places a call and 9 restarts login. Code 3 either requests a third-party
 * token, whose callback reloads the page, or opens the phone-binding screen. Unknown codes are
 * ignored.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sdk.TokenListener;
import com.quararex.tt.thirdauth.ui.BindPhoneActivity;
import com.quararex.tt.util.SystemUtils;

class TongbaoHandler extends Handler {

	final TongbaoActivity activity;

	TongbaoHandler(TongbaoActivity tongbaoActivity) {
		this.activity = tongbaoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:

			// When group sync is active, a token is requested and TongbaoRefreshCallback reloads
			// the page once it arrives; otherwise BindPhoneActivity is started.
			if (MessageInterface.isGroupSyncActive()) {
				TokenListener call = new TongbaoRefreshCallback(activity);
				MessageInterface.requestThirdToken(1, call);
			} else {
				Intent intent = new Intent(activity, BindPhoneActivity.class);
				activity.startActivity(intent);

			}
			break;
		case 2:
			activity.mTextviewTitle.setText(R.string.tongbao_charge_title);
			break;
		case 1:
			activity.mTextviewTitle.setText(R.string.tongbao_account_title);
			break;
		case 8:
			activity.mTextviewTitle.setText(R.string.tongbao_rate_title);
			break;
		case 7:
			// msg.obj must be a String user id. A null obj places no call, and any other type
			// fails the cast.
			if (msg.obj != null) {
				String userId = (String) msg.obj;
				CallUtil.makeSysCall(activity, userId);
			}

			break;
		case 4:
			activity.hideCheckDialog();
			Toast.makeText(activity, R.string.voip_security_check_ok,
					Toast.LENGTH_SHORT).show();
			// Only a passed check goes on to load the web view.
			activity.loadWebView();
			break;
		case 5:
			activity.hideCheckDialog();
			Toast.makeText(activity, R.string.voip_security_check_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 6:
			activity.loadAccountView();
			break;
		case 10:
			activity.loadWebView();
			break;
		case 9:
			SystemUtils.restartLogin((Context) activity);
			break;
		default:
			break;
		}
	}
}
