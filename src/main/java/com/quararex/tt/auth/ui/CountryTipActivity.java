/*
 * Offers third-party login through QQ or Sina Weibo. A tap builds a ThirdAuthModule with
 * ThirdAuthFactory, releasing any earlier module first, and starts its auth flow with a
 * CountryTipThirdAuthListener; activity results are forwarded to that module. The bind outcome
 * arrives on the main thread as a BindResult through EventBus, and it leads to one of three
 * outcomes: sending login data, opening ThirdLoginCompleteActivity, or showing a failure toast.
 * UIEventCenter events become numbered messages for CountryTipHandler, and setLoading keeps a
 * non-cancelable dialog up across these steps.
 */
package com.quararex.tt.auth.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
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
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.AppLogger;
import de.greenrobot.event.EventBus;

public class CountryTipActivity extends BaseTTActivity implements View.OnClickListener, EventObserver {
    private ProgressDialog progressDialog;
    private boolean loading;
    private RelativeLayout sinaWeiboLayout;
    private RelativeLayout qqLayout;

    private Handler handler = new CountryTipHandler(this);
    /**
     * Holds the module for the current attempt. It is released before it is replaced and again in
     * onDestroy.
     */
    ThirdAuthModule thirdAuthManager;

    /**
     * 第三方认证登录返回监听器
     */
    private ThirdAuthListener thirdAuthListener;
    /**
     * Reset to false at the start of each attempt. While it stays false, a QQ result with request
     * code 10100 and result code 0 calls thirdAuthListener.onCancel().
     */
    boolean authCancelled;


    private void initViews() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        sinaWeiboLayout = (RelativeLayout) findViewById(R.id.layout_login_sinaweibo);
        qqLayout = (RelativeLayout) findViewById(R.id.layout_login_qq);
        sinaWeiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);

        // tp版隐藏QQ登录
        if (TPPackageUtil.isTpPackage()) {
            qqLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is null once onDestroy has run, so it is checked before each show or dismiss.
     */
    final void setLoading(boolean paramBoolean) {
        loading = paramBoolean;
        if (loading) {
            if (progressDialog != null)
                progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Opens MainActivity on tab index 2 and finishes, so pressing back from the main screen does
     * not return here.
     */
    final void launchMainActivity() {
        AppLogger.debug("CountryTipActivity", "launchMainActivity()");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("TAB_INDEX", 2);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("CountryTipActivity", "onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Results are ignored until a module exists, and the module sees each result before the QQ
        // cancel check runs.
        if (thirdAuthManager != null) {
            thirdAuthManager.onActivityResult(requestCode, resultCode, data);
            // QQ取消后会返回requestCode=10100、resultCode=0，此时调用thirdAuthListener.onCancel()
            if (!authCancelled && thirdAuthManager.getType() == ThirdAuthType.QQ_AUTH_TYPE && requestCode == 10100 && resultCode == 0) {
                AppLogger.debug("CountryTipActivity", "onActivityResult() QQ_AUTH_TYPE mThirdAuthListener.onCancel()");
                thirdAuthListener.onCancel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for the back button and for any other id, so only the two login rows start an
        // attempt, and only when checkNetworkAvailable returns true.
        ThirdAuthType authType = null;

        switch (v.getId()) {
            case R.id.btn_title_back:
                finish();
                break;
            case R.id.layout_login_qq:
                authType = ThirdAuthType.QQ_AUTH_TYPE;
                break;
            case R.id.layout_login_sinaweibo:
                authType = ThirdAuthType.SINA_AUTH_TYPE;
                break;
        }

        if (authType != null && AuthUtils.checkNetworkAvailable(this)) {
            authCancelled = false;
            setLoading(true);

            // Releasing the earlier module first keeps only one module held, and a new listener is
            // created for each attempt.
            if (thirdAuthManager != null) {
                thirdAuthManager.release();
                thirdAuthManager = null;
            }
            thirdAuthManager = ThirdAuthFactory.createModule(authType);
            thirdAuthListener = new CountryTipThirdAuthListener(this);
            thirdAuthManager.requestAuth(this, thirdAuthListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_country_tip);

        UIEventCenter.registerObserver(this);
        // BindResult reaches onEventMainThread only while this registration is in place. It is
        // undone in onDestroy together with the UIEventCenter observer.
        EventBus.getDefault().register(this);

        initViews();

        // Created before any click can call setLoading, and non-cancelable so the user cannot
        // dismiss it while auth runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.auth_login));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UIEventCenter.unregisterObserver(this);
        EventBus.getDefault().unregister(this);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (thirdAuthManager != null) {
            thirdAuthManager.release();
            thirdAuthManager = null;
        }
    }

    @Override
    public void onEvent(int paramInt1, int paramInt2, Object paramObject) {
        // Only paramInt1 1 is handled: a paramInt2 of 2 posts 100 and a paramInt2 of 0 posts 101.
        // For example (1, 1) or (2, 0) posts nothing, and paramObject is ignored.
        AppLogger.debug("CountryTipActivity", "onEvent paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);
        switch (paramInt1) {
            case 1: {
                if (paramInt2 == 2) {
                    handler.sendEmptyMessage(100);
                } else if (paramInt2 == 0) {
                    handler.sendEmptyMessage(101);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 第三方认证返回
     */
    public void onEventMainThread(BindResult thirdAuthLoginEvent) {
        AppLogger.debug("CountryTipActivity", "onEventMainThread() thirdAuthLoginEvent=" + thirdAuthLoginEvent);
        // An event with a null bindInfo is ignored and leaves the loading state unchanged.
        if (thirdAuthLoginEvent != null && thirdAuthLoginEvent.bindInfo != null) {

            ThirdAuthAltLogin data = thirdAuthLoginEvent.bindInfo;

            ResultStatus webAuthResult = data.status;
            final ThirdAuthInfo thirdAuthData = data.info;

            // Both the status and the third-party info are required. If either is null, the
            // attempt ends with loading hidden and a failure toast.
            if (webAuthResult == null || thirdAuthData == null) {
                setLoading(false);
                AppLogger.error("CountryTipActivity", "onEventMainThread() webAuthResult or accountData is null");
                Toast.makeText(this, R.string.thirdauth_toast_auth_failed, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            AppLogger.debug("CountryTipActivity", "onEventMainThread() webAuthResult.result=" + webAuthResult.result);
            // Result 4 passes the info, imid and token to MessageInterface and keeps the dialog
            // up. Result 2 opens ThirdLoginCompleteActivity and finishes this screen. Any other
            // value, such as 3, hides loading and shows a failure toast.
            if (webAuthResult.result == 4) {
                MessageInterface.sendLoginData(thirdAuthData, data.imid, data.token);
            } else if (webAuthResult.result == 2) {
                Intent intent = new Intent(CountryTipActivity.this, ThirdLoginCompleteActivity.class);
                intent.putExtra("type", thirdAuthData.type.toString());
                intent.putExtra("uid", thirdAuthData.thirdId);
                intent.putExtra("token", thirdAuthData.thirdNick);
                // name and imageurl are added only when a profile is present, so the next screen
                // may receive neither.
                if (thirdAuthData.profile != null) {
                    intent.putExtra("name", thirdAuthData.profile.nickname);
                    intent.putExtra("imageurl", thirdAuthData.profile.faceIcon);
                }
                startActivity(intent);
                finish();
            } else {
                setLoading(false);
                Toast.makeText(this, R.string.thirdauth_toast_auth_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
