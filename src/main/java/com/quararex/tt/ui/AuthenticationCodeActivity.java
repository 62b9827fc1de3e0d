/*
 * A screen where the user enters the verification code for the number and country code passed as
 * intent extras "number" and "code". As a DataCenter observer it reacts to event 16 (registration
 * outcome) and event 70 (an automatically received code). An automatic code is filled in and
 * verified through the same delayed MSG_VERIFY_CODE message that the Next button posts. Get-code
 * re-requests the code through NewOA.customMobileLogin and restarts a 30-second countdown. The
 * call button, hidden in onCreate, asks RegisterCallRequest to place a verification call.
 * onDestroy cancels both timers, unregisters the observer and clears the waiting-for-code flag.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.AccountStore;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.f.RegisterCallRequest;
import com.quararex.tt.crashlog.StepLogger;
import com.quararex.tt.service.NewOA;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;

public class AuthenticationCodeActivity extends BaseTTActivity implements
		View.OnClickListener, DataChangeListener {
	private static String TAG = "AuthenticationCodeActivity";
	private static final int DIALOG_SMS_CONFIRM = 60;
	private static final int DIALOG_CALL_CONFIRM = 61;
	private static final int DIALOG_CALL_ERROR = 62;

	private static final int MSG_REG_FAIL = 16;
	private static final int MSG_REG_AUTO = 17;
	private static final int MSG_REG_FINISH = 18;
	private static final int MSG_VERIFY_CODE = 19;
	private static final long TIME_VERIFY_DELAY = 500;

	EditText mEditCodeNumber;
	Button mBtnNext;

	Button mBackButton;
	Button mGetCodeButton;
	Button mGetCallButton;

	ProgressDialog mProgressDialog;
	private CodeCountDownTimer mResendTimer;

	private CallCountDownTimer mCallBtnCounter;
	private Toast mToast;

	private String mUserNumber;
	private String mCountryCode;

	private RegisterCallRequest mRegisterCallHttp;

	/**
	 * Verification results and timed steps are posted to this handler using the MSG_ constants.
	 */
	private Handler mHandler = new ResultHandler(this);

	@Override
	public void OnDataChange(int event, int result, Object data) {
		Logger.debug(TAG, "OnDataChange paramInt1:" + event + " paramInt2:" + result);

		switch (event) {
		// Result 1 posts the finish message, and result 2 clears the registration state and posts
		// the failure. Any other result only clears the state.
		case 16:
			if (result == 1) {
				mHandler.sendEmptyMessage(MSG_REG_FINISH);
			} else if (result == 2) {
				SndaTTService.msgCenter.clearRegState();
				mHandler.sendEmptyMessage(MSG_REG_FAIL);
			} else {
				SndaTTService.msgCenter.clearRegState();
			}
			break;
		case 70:
			if (result == 0 && data != null) {
				// The payload is cast directly, so data that is not a String would throw
				// ClassCastException.
				String strCode = (String) data;
				if (!TextUtils.isEmpty(strCode)) {
					if (mEditCodeNumber != null) {
						mEditCodeNumber.setText("" + strCode);
					}

					StepLogger.sendAutoVerify(strCode);

					Message msg = mHandler.obtainMessage(MSG_VERIFY_CODE,
							strCode);
					// Removing any pending verify before posting means an automatic code and a
					// quick manual tap within 500 ms submit only once.
					mHandler.removeMessages(MSG_VERIFY_CODE);
					mHandler.sendMessageDelayed(msg, TIME_VERIFY_DELAY);
					mHandler.sendEmptyMessage(MSG_REG_AUTO);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Guarantees a dialog exists even if it was dropped, since onDestroy sets the field to
		// null.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}

		switch (v.getId()) {
		case R.id.get_call:
			if (mRegisterCallHttp == null) {
				mRegisterCallHttp = new RegisterCallRequest();

			}

			String strCallnumber = mRegisterCallHttp
					.getCallNumber(AuthenticationCodeActivity.this);

			// A null call number shows the error dialog without trying to send a call.
			if (strCallnumber == null) { // now call function is not available
				showDialog(DIALOG_CALL_ERROR);
			} else {
				// send the call request
				if (mRegisterCallHttp.sendCall(strCallnumber) == true) {
					StepLogger.sendCallVerify(true);

					// The old countdown is cancelled before it is replaced, so two timers never
					// tick against the button at once.
					if (mCallBtnCounter != null) {
						mCallBtnCounter.cancel();
						mCallBtnCounter = null;
					}

					mCallBtnCounter = new CallCountDownTimer(
							AuthenticationCodeActivity.this, 30 * 1000, 1000);
					mCallBtnCounter.start();

					showDialog(DIALOG_CALL_CONFIRM);
				} else {
					StepLogger.sendCallVerify(false);

					showDialog(DIALOG_CALL_ERROR);
				}
			}

			break;

		case R.id.get_code:

			// The code is requested only while MainActivity.mpCurrent is set, but the resend
			// countdown below restarts either way.
			if (MainActivity.mpCurrent != null) {
				SndaTTService.msgCenter.clearRegState();

				// The login name is "countryCode-number", for example "86-13800001234", using the
				// values read in onResume.
				NewOA.customMobileLogin(MainActivity.mpCurrent, mCountryCode + "-" + mUserNumber);

				// The waiting flag is raised only when an account already exists, and onDestroy
				// lowers it again.
				if (AccountStore.hasAccount(TTApp.appContext)) {
					AppSettings.getInstance().setWaitingForCode(true);
				}
				showDialog(DIALOG_SMS_CONFIRM);
			}

			if (mResendTimer != null) {
				mResendTimer.cancel();
				mResendTimer = null;
			}
			mResendTimer = new CodeCountDownTimer(
					AuthenticationCodeActivity.this, 30 * 1000, 1000);
			mResendTimer.start();
			break;
		case R.id.next_code_check:
			String strCode = mEditCodeNumber.getText().toString();

			// Blank or whitespace-only input shows a toast and is never sent for verification.
			if (strCode == null || strCode.trim().equals("")) {

				if (mToast == null) {
					mToast = Toast.makeText(this, R.string.code_cannot_be_null,
							Toast.LENGTH_SHORT);
				} else {
					mToast.setText(R.string.code_cannot_be_null);
				}
				if (mToast != null) {
					mToast.show();
				}

			} else {
				Message msg = mHandler.obtainMessage(MSG_VERIFY_CODE, strCode);
				mHandler.removeMessages(MSG_VERIFY_CODE);
				mHandler.sendMessageDelayed(msg, TIME_VERIFY_DELAY);
				if (mProgressDialog != null) {
					mProgressDialog.setMessage(getResources().getString(
							R.string.auth_registering));
					mProgressDialog.show();
				}
			}
			break;
		case R.id.btn_title_back:
			SndaTTService.msgCenter.clearRegState();
			finish();
			break;
		case R.id.textview_skip: // 跳过验证
			SndaTTService.msgCenter.clearRegState();
			// Tells the calling activity that the flow was closed by skipping.
			setResult(AuthenticationPadActivity.RESUlT_CODE_CLOSE);
			finish();
			break;
		case R.id.btn_title_faq: // faq
			startActivity(new Intent(this, AuthenticationFaqActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_authentication_pad_code);

		mEditCodeNumber = (EditText) findViewById(R.id.edit_code_number);
		mEditCodeNumber.addTextChangedListener(new CodeTextWatcher(this));

		findViewById(R.id.textview_skip).setOnClickListener(this);
		findViewById(R.id.btn_title_faq).setOnClickListener(this);

		mGetCodeButton = (Button) this.findViewById(R.id.get_code);
		mGetCodeButton.setOnClickListener(this);

		mGetCallButton = (Button) this.findViewById(R.id.get_call);
		mGetCallButton.setOnClickListener(this);

		// The call option starts hidden, so the get_call branch runs only if something makes the
		// button visible.
		mGetCallButton.setVisibility(View.GONE);

		mBackButton = (Button) this.findViewById(R.id.btn_title_back);
		mBackButton.setOnClickListener(this);

		mBtnNext = (Button) this.findViewById(R.id.next_code_check);
		mBtnNext.setOnClickListener(this);
		// Next starts disabled until the text watcher attached above acts on input.
		mBtnNext.setEnabled(false);
		mBtnNext.setShadowLayer(1, 0, 1, getResources()
				.getColor(R.color.white));
		mProgressDialog = new ProgressDialog(this);

		// The resend countdown starts as soon as the screen opens: 30 seconds with a tick every
		// second.
		mResendTimer = new CodeCountDownTimer(this, 30 * 1000, 1000);
		mResendTimer.start();

		// Must stay paired with unregisterObserver in onDestroy, or data events would keep
		// reaching a destroyed activity.
		DataCenter.registerObserver(this);

		if (!NetWorkUtil.isNetWorkAvailable()) {
			Toast.makeText(AuthenticationCodeActivity.this,
					R.string.register_no_network, Toast.LENGTH_SHORT).show();
		}
	}

	public static void SaveCountryCode(Context ctx, String countryCode,
			String accountValue) {
		AppSettings.getInstance().saveAccount(ctx,
				AccountStore.createAccount(ctx, countryCode, accountValue));
		AppSettings.getInstance().setCountryCode(countryCode);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CALL_CONFIRM: {
			dialog = new TTAlertDialog.Builder(AuthenticationCodeActivity.this)
					.setTitle(R.string.new_register_dialog_title)
					.setMessage(R.string.new_register_dialog_call_confirm)
					.setPositiveButton(R.string.new_register_dialog_ok,
							new CallConfirmListener(this)).create();
			break;
		}
		case DIALOG_CALL_ERROR: {
			dialog = new TTAlertDialog.Builder(AuthenticationCodeActivity.this)
					.setTitle(R.string.new_register_dialog_title)
					.setMessage(R.string.new_register_dialog_call_error)
					.setPositiveButton(R.string.new_register_dialog_ok,
							new CallErrorListener(this)).create();
			break;
		}
		case DIALOG_SMS_CONFIRM: {
			dialog = new TTAlertDialog.Builder(AuthenticationCodeActivity.this)
					.setTitle(R.string.new_register_dialog_title)
					.setMessage(
							getString(
									R.string.new_register_dialog_code_resend_confirm,
									mCountryCode, mUserNumber))
					.setPositiveButton(R.string.new_register_dialog_ok,
							new SmsResendListener(this)).create();
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if (mResendTimer != null) {
			mResendTimer.cancel();
			mResendTimer = null;
		}

		if (mCallBtnCounter != null) {
			mCallBtnCounter.cancel();
			mCallBtnCounter = null;
		}

		DataCenter.unregisterObserver(this);
		AppSettings.getInstance().setWaitingForCode(false);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is swallowed, so the screen can only be left through the title
		// back button or skip, both of which clear the registration state.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(
				keyCode, event);
	}

	@Override
	protected void onResume() {
		// The extras are read on every resume rather than in onCreate, so they are null until the
		// first onResume.
		super.onResume();
		if (getIntent() != null) {
			mUserNumber = getIntent().getStringExtra("number");
			mCountryCode = getIntent().getStringExtra("code");
		}
	}
}
