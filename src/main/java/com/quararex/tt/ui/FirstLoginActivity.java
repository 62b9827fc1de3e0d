/*
 * Runs the first login screen, which offers Weibo and QQ third-party login, phone login and
 * registration above a paged banner. A tap on a third-party entry creates a fresh ThirdAuthModule
 * through ThirdAuthFactory and shows a blocking progress dialog. The module's results come back
 * three ways: onActivityResult, a UIEventCenter callback that FirstLoginHandler moves to the main
 * thread, and a BindResult posted on EventBus. Both registrations happen in onCreate and are
 * undone in onDestroy, which also releases the live auth module. When launched with the is_kickout
 * extra, the screen opens with a dialog saying the account was signed in elsewhere.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.adapter.LoginPagerAdapter;
import com.quararex.tt.auth.ui.AuthUtils;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.baseui.ViewPageIndicator;
import com.quararex.tt.baseui.ViewPagerLogin;
import com.quararex.tt.call.CallNotifications;
import com.quararex.tt.dataprovider.KickOutProvider;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.thirdauth.api.ResultStatus;
import com.quararex.tt.thirdauth.api.ThirdAuthAltLogin;
import com.quararex.tt.thirdauth.api.ThirdAuthFactory;
import com.quararex.tt.thirdauth.api.ThirdAuthInfo;
import com.quararex.tt.thirdauth.api.ThirdAuthListener;
import com.quararex.tt.thirdauth.api.ThirdAuthModule;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.thirdauth.result.BindResult;
import com.quararex.tt.thirdauth.ui.ThirdLoginCompleteActivity;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.util.TimeFormatter;

import de.greenrobot.event.EventBus;

public class FirstLoginActivity extends FragmentActivity implements
		View.OnClickListener, EventObserver {

	private static final String TAG = "FirstLoginActivity";
	
	private static final int MSG_LOGIN_SUCCESS = 100;
	private static final int MSG_LOGIN_FAIL = 101;
	
	private RelativeLayout mLayoutWeibo;
	private RelativeLayout mLayoutQQ;

	private TTApp mApplication;
	private ProgressDialog mProgressDialog;
	
	private boolean mIsKickout;
	private ViewPageIndicator mViewPageIndicator;
	private ViewPagerLogin mViewPager;
	private LoginPagerAdapter mLoginFragmentAdapter;
	
	boolean isLoginSuccess;
	ThirdAuthModule mThirdAuthInterface;
	private ThirdAuthListener mThirdAuthListener;
	
	private Handler mHandler = new FirstLoginHandler(this);
	private boolean isLogining;

	/**
	 * Shows the progress dialog while a login is running and dismisses it otherwise. Both calls
	 * check for null because onDestroy clears mProgressDialog.
	 */
	final void changeLoginState(boolean isLogining) {
		this.isLogining = isLogining;
		if(this.isLogining) {
			if(mProgressDialog != null) mProgressDialog.show();
		} else {
			if(mProgressDialog != null) mProgressDialog.dismiss();
		}
	} 

	private void initView() {
		mLayoutWeibo = (RelativeLayout) findViewById(R.id.layout_login_sinaweibo);
		mLayoutQQ = (RelativeLayout) findViewById(R.id.layout_login_qq);

		mLayoutWeibo.setOnClickListener(this);
		mLayoutQQ.setOnClickListener(this);
		// The QQ entry is hidden when TPPackageUtil.isTpPackage() is true, and so is the banner
		// indicator further down.
		if(TPPackageUtil.isTpPackage()) {
			mLayoutQQ.setVisibility(View.GONE);
		}
		
		findViewById(R.id.btn_login_phone).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		
		this.mViewPager = (ViewPagerLogin) findViewById(R.id.view_banner_content);
		this.mViewPageIndicator = (ViewPageIndicator) findViewById(R.id.view_banner_page);
		this.mLoginFragmentAdapter = new LoginPagerAdapter(getSupportFragmentManager());
		this.mViewPager.setAdapter(mLoginFragmentAdapter);
		this.mViewPageIndicator.setViewPager(this.mViewPager);
		if(TPPackageUtil.isTpPackage()) {
			mViewPageIndicator.setVisibility(View.GONE);
		}
		
	}

	public static void launchActivity(Context context) {
		Intent intent = new Intent(context, FirstLoginActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The is_kickout extra set here is read back in onCreate to decide whether to show the kickout
	 * dialog.
	 */
	public static void launchActivityKickout(Context context) {
		Intent intent = new Intent(context, FirstLoginActivity.class);
		intent.putExtra("is_kickout", true);
		context.startActivity(intent);
	}
	
	public void finiApp() {
		mApplication.removeActivity(this, getIntent());
	}

	protected void initApp() {
		mApplication = (TTApp) getApplication();
		mApplication.addActivity(this, getIntent());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.debug(TAG, "onActivityResult() requestCode="+requestCode+", resultCode="+resultCode);
		if(mThirdAuthInterface != null) {
			mThirdAuthInterface.onActivityResult(requestCode, resultCode, data);
			// Passes the result to the auth module first. Then, only for QQ with request code
			// 10100 and result 0, and only while no success has been recorded, the listener's
			// onCancel is called.
			if(isLoginSuccess == false && mThirdAuthInterface.getType() == ThirdAuthType.QQ_AUTH_TYPE &&
					requestCode == 10100 && resultCode == 0) {  //登录qq, 用户取消的时候回调
				AppLogger.debug(TAG, "onActivityResult() QQ_AUTH_TYPE mThirdAuthListener.onCancel()");
				mThirdAuthListener.onCancel();
			}
		}
	}

	@Override
	public void onClick(View v) {
		ThirdAuthType type = null;
		// Register and phone login open their own screens and finish this one. Only the two
		// third-party entries set type, and only a non-null type starts an auth flow.
		switch (v.getId()) {
		case R.id.layout_login_sinaweibo:
			type = ThirdAuthType.SINA_AUTH_TYPE;
			break;
		case R.id.layout_login_qq:
			type = ThirdAuthType.QQ_AUTH_TYPE;
			break;
		case R.id.btn_register:
			AuthUtils.launchRegisterActivity(this, "");
			finish();
			break;
		case R.id.btn_login_phone:
			AuthUtils.launchLoginActivityWithNumber(this, "");
			finish();
			break;
		default:
			break;
		}
		
		if(type != null) {
			// The network is checked before the progress dialog appears, so an offline tap only
			// shows a toast.
			if(!NetWorkUtil.isNetWorkAvailable()) {
				Toast.makeText(this, R.string.refreshing_makefriend_nonet,
						Toast.LENGTH_SHORT).show();
				return;
			}
			//建立对应的界面交互
			isLoginSuccess = false;
			changeLoginState(true);
			// Any previous module is released before the new one is created, so at most one module
			// stays live. A new listener is also made for every attempt.
			if(mThirdAuthInterface != null) {
				mThirdAuthInterface.release();
				mThirdAuthInterface = null;
			}
			mThirdAuthInterface = ThirdAuthFactory.createModule(type);
			mThirdAuthListener = new FirstLoginThirdAuthListener(this);
			mThirdAuthInterface.requestAuth(this, mThirdAuthListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_first_login);
		EventBus.getDefault().register(this);
		UIEventCenter.registerObserver(this);
		
		// Records that the first start has happened.
		AppPreferences.getInstance().setFirstStartStatus(false);
		mIsKickout = getIntent().getBooleanExtra("is_kickout", false);
		
		initApp();
		
		initView();
		
		// loading dialog
        mProgressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user. Only changeLoginState(false), a path into
        // another screen, or onDestroy removes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getResources().getString(R.string.auth_login));
        
        // 异地登陆  弹出提示框
        if(mIsKickout) {
        	CallNotifications.cancelKickoutNotification(TTApp.appContext);
			String msg;
			long time = KickOutProvider.getLastKickTime();
			// A stored kick time of -1 or 0 gives the message without a time. Otherwise the time
			// is formatted, and device login info is added when it is neither null nor blank after
			// trim.
			if (time==-1 || time==0) {
				msg= getString(R.string.kickout_notime_msg);
			} else {
				String strtime= TimeFormatter.formatDateTime(this, time);
				String loginInfo = KickOutProvider.getLoginInfo();
				if (loginInfo==null || TextUtils.isEmpty(loginInfo.trim())) {
					msg=getString(R.string.dialog_kickout_content, strtime);
				} else {
					msg=getString(R.string.dialog_kickout_content_dev, strtime, loginInfo);
				}
			}
			
		    new TTAlertDialog.Builder(this)
		    		.setTitle(R.string.dialog_kickout_title)
		    		.setMessage(msg)
		    		.setPositiveButton(R.string.dialog_kickout_ok, null)
		    		.show();
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		UIEventCenter.unregisterObserver(this);
		finiApp();
		// Dismissing here keeps the dialog from outliving the activity, and releasing the module
		// ends any auth still running.
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if(mThirdAuthInterface != null) {
			mThirdAuthInterface.release();
			mThirdAuthInterface = null;
		}
	}

	@Override
	public void onEvent(int paramInt1, int paramInt2, Object paramObject) {
		AppLogger.debug(TAG, "onEvent paramInt1:"+paramInt1+" paramInt2:"+paramInt2);
		// Only event kind 1 is handled. Sub-code 2 maps to MSG_LOGIN_SUCCESS, 0 maps to
		// MSG_LOGIN_FAIL, and other sub-codes are ignored.
		switch (paramInt1) {
		case 1:
			if (paramInt2 == 2) {
				// 使用handler 切换到主线程 
				mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			} else if (paramInt2 == 0) {
				// 使用handler 切换到主线程 
				mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called on the main thread by EventBus. A null event or null bindInfo is ignored silently and
	 * leaves the progress dialog showing.
	 */
	public void onEventMainThread(BindResult thirdAuthLoginEvent) {
		AppLogger.debug(TAG, "onEventMainThread() thirdAuthLoginEvent="+thirdAuthLoginEvent);
		if(thirdAuthLoginEvent != null && thirdAuthLoginEvent.bindInfo != null) {
			ThirdAuthAltLogin thirdAuthLogin = thirdAuthLoginEvent.bindInfo;
			ResultStatus webAuthResult = thirdAuthLogin.status;
			ThirdAuthInfo accountData = thirdAuthLogin.info;
			if(webAuthResult != null && accountData != null) {
				AppLogger.debug(TAG, "onEventMainThread() webAuthResult.result="+webAuthResult.result);
				// Result 4 passes the account data, imid and token to
				// MessageInterface.sendLoginData and keeps the dialog up. Result 2 hands the
				// third-party id, type and profile to ThirdLoginCompleteActivity and finishes this
				// screen. Any other result stops the spinner and shows a toast.
				if(webAuthResult.result == 4) {
					MessageInterface.sendLoginData(accountData, thirdAuthLogin.imid,
							thirdAuthLogin.token);
				} else if(webAuthResult.result == 2) {
					Intent intent = new Intent(FirstLoginActivity.this, ThirdLoginCompleteActivity.class);
					intent.putExtra("type", accountData.type.toString());
					intent.putExtra("uid", accountData.thirdId);
					intent.putExtra("token", accountData.thirdNick);
					// The name and imageurl extras are added only when a profile is present.
					if(accountData.profile != null) {
						intent.putExtra("name", accountData.profile.nickname);
						intent.putExtra("imageurl", accountData.profile.faceIcon);
					}
					startActivity(intent);
					finish();
				} else {
					changeLoginState(false);
					Toast.makeText(FirstLoginActivity.this, R.string.thirdauth_toast_auth_failed, Toast.LENGTH_SHORT).show();
				}
			} else {
				changeLoginState(false);
				AppLogger.error(TAG, "onEventMainThread() webAuthResult or accountData is null");
				Toast.makeText(FirstLoginActivity.this, R.string.thirdauth_toast_auth_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back sends the app to the home screen. Returning true consumes the key, so this activity
        // is not finished.
        if(keyCode == KeyEvent.KEYCODE_BACK){  
        	SystemUtils.goHome(this);
            return true;  
        }  
		return super.onKeyDown(keyCode, event);
	}
	 
	@Override
	protected void onPause() {
		super.onPause();

		SystemUtils.setToBackground(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 当界面切换到FOREGROUND, 调用该方法 
		SystemUtils.setToForeground(this);
		
		AppSettings appSettings = AppSettings.getInstance();
		// Each time the screen returns to the foreground, the third-party bind tip is turned off.
		appSettings.setShowThirdbindTip(false);
		
	}
}
