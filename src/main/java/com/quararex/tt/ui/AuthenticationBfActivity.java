/*
 * Login screen that takes a phone number and password, checks them locally, shows a blocking
 * progress dialog and posts a delayed MSG_BF_LOGINING message to mBfHandler. Results come back
 * through OnDataChange from DataCenter, which turns events 16 and 80 into success or failure
 * messages on the same handler. onLoginSuc finishes the screen with result 20, and onLoginFail
 * keeps it open with an error toast.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.service.SndaTTService;

public class AuthenticationBfActivity extends BaseTTActivity implements
		View.OnClickListener, com.quararex.tt.dataprovider.DataChangeListener {
	private static String TAG = AuthenticationBfActivity.class.getSimpleName();
	private TextView mTextviewFinish;
	private TextView mTextviewForget;
	private EditText mEditPhoneNumber;
	private EditText mEditPassword;
	private Button mBtnNext;
	static String num;
	static String pwd;

	/**
	 * What codes sent to mBfHandler, the BfLoginHandler built from this activity.
	 */
	private static final int MSG_BF_LOGIN_SUC = 50;
	private static final int MSG_BF_LOGIN_FAIL = 51;
	private static final int MSG_BF_LOGINING = 52;

	private ProgressDialog mProgressDialog;

	public static void launch(Context context) {
		Intent it = new Intent(context, AuthenticationBfActivity.class);
		context.startActivity(it);
	}

	@Override
	public void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		setContentView(R.layout.layout_authentication_bf);
		mTextviewFinish = (TextView) findViewById(R.id.textview_finish);
		mTextviewForget = (TextView) findViewById(R.id.textview_forget);
		mEditPhoneNumber = (EditText) findViewById(R.id.edit_phone_number);
		mEditPassword = (EditText) findViewById(R.id.edit_password);
		mBtnNext = (Button) findViewById(R.id.login_next_check);
		this.findViewById(R.id.btn_title_back).setOnClickListener(this);
		mTextviewFinish.setOnClickListener(this);
		mTextviewForget.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);

		mProgressDialog = new ProgressDialog(this);
		// The user cannot close the dialog. Only onLoginSuc, onLoginFail or onDestroy dismiss it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getResources().getString(
				R.string.new_logining));
		// Registers this activity for OnDataChange callbacks; onDestroy unregisters it,
		// so the two calls must stay paired.
		com.quararex.tt.dataprovider.DataCenter.registerObserver(this);
	}

	public void onLoginSuc() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// A caller that used startActivityForResult receives 20. launch() uses plain
		// startActivity, so its caller gets no result.
		this.setResult(20);
		this.finish();
	}

	public void onLoginFail() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		Toast.makeText(this, R.string.new_login_error, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View view) {

		// The title back button and the finish text both just close the screen.
		switch (view.getId()) {
		case R.id.btn_title_back:
		case R.id.textview_finish:
			finish();
			break;

		case R.id.textview_forget:
			BfChangePwdActivity.launchActivity(this);
			break;

		case R.id.login_next_check:

			num = mEditPhoneNumber.getText().toString();
			pwd = mEditPassword.getText().toString();

			// Both fields need more than three characters
			if (TextUtils.isEmpty(num) || TextUtils.isEmpty(pwd)
					|| num.length() <= 3 || pwd.length() <= 3) {
				Toast.makeText(this, R.string.new_login_invalid,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The network is checked only after the input passes, so a short entry with no network
			// shows the invalid-input toast.
			if (!com.quararex.tt.download2.NetWorkUtil.isNetWorkAvailable()) {

				Toast.makeText(this, R.string.ttmsg_login_nonet_tip,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
			// The login message is posted 200 ms after the dialog is shown, not run inline in the
			// click.
			mBfHandler.sendEmptyMessageDelayed(MSG_BF_LOGINING, 200);

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		com.quararex.tt.dataprovider.DataCenter.unregisterObserver(this);

	}

	/**
	 * A field initializer, so the handler exists before onCreate and any click.
	 */
	private Handler mBfHandler = new BfLoginHandler(this);

	@Override
	public void OnDataChange(int event, int state, Object data) {

		com.quararex.tt.util.AppLogger.error(TAG, "OnDataChange paramInt1:" + event + " paramInt2:"
				+ state);
		switch (event) {

		case 16:

			// State 1 means success and state 2 means failure. Any other state clears the
			// registration state but sends no message.
			if (state == 1) {
				mBfHandler.sendEmptyMessage(MSG_BF_LOGIN_SUC);

			} else if (state == 2) {
				SndaTTService.msgCenter.clearRegState();
				mBfHandler.sendEmptyMessage(MSG_BF_LOGIN_FAIL);

			} else {
				SndaTTService.msgCenter.clearRegState();
			}

			break;

		case 80:
			// For event 80, only a non-1 state reports failure. State 1 is ignored here.
			if (state != 1) {

				mBfHandler.sendEmptyMessage(MSG_BF_LOGIN_FAIL);
			}

			break;

		default:
			break;
		}
	}

}
