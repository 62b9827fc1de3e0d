/*
 * Signs in with a phone number and a password. submit checks the phone number, the password length
 * and the network through AuthUtils, then trims the values into number and password. It then shows
 * a non-cancelable dialog and posts message 100 to LoginActivityHandler 500 ms later. A
 * LoginAuthCallback is set on the LoginManager singleton in onCreate and released in onDestroy,
 * and UIEventCenter events become numbered handler messages. Links lead to PasswordForgetActivity,
 * to FaqActivity, or back to the first login screen.
 */
package com.quararex.tt.auth.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvanex.tt.account.LoginManager;
import com.quararex.tt.R;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.PhoneRegKeyListener;
import com.quararex.tt.util.AppLogger;

/**
 * 登录界面
 */
public class LoginActivity extends BaseTTActivity implements View.OnClickListener, EventObserver {
    private boolean showDialog;
    private ProgressDialog progressDialog;
    private boolean loading;
    private EditText phoneEdit;
    private EditText passwordEdit;
    TextView forgetTip;

    Handler handler = new LoginActivityHandler(this);

    /**
     * Hold the trimmed values once submit passes its checks; number is also filled from the Intent
     * and from the two reset links.
     */
    String number;
    String password;
    private Button titleBackButton;
    private Intent intent;

    static String TAG = "LoginActivity";

    final void setLoading(boolean paramBoolean) {
        loading = paramBoolean;
        if (loading) {
            if (progressDialog != null)
                progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initViews() {
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.layout_forget).setOnClickListener(this);
        findViewById(R.id.textview_login_code).setOnClickListener(this);
        findViewById(R.id.textview_problem).setOnClickListener(this);

        titleBackButton = (Button) findViewById(R.id.btn_title_back);
        titleBackButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        phoneEdit.setKeyListener(new PhoneRegKeyListener());
        // Pre-fills the phone field only when the Intent supplied a number, and puts the cursor at
        // the end.
        if (!TextUtils.isEmpty(number)) {
            phoneEdit.setText(number);
            phoneEdit.setSelection(phoneEdit.length());
        }

        passwordEdit = (EditText) findViewById(R.id.edit_password);
        forgetTip = (TextView) findViewById(R.id.textview_forget_tip);
        passwordEdit.setOnFocusChangeListener(new LoginFocusChangeListener(this));
    }


    private void submit() {
        AppLogger.debug(TAG, "submit()");

        // The checks run on the raw text in this order and stop at the first failure; trimming
        // happens only after all of them pass.
        number = phoneEdit.getText().toString();
        password = passwordEdit.getText().toString();

        if (!AuthUtils.checkPhoneNumber(this, number))
            return;

        if (!AuthUtils.checkPasswordLength(this, password))
            return;

        if (!AuthUtils.checkNetworkAvailable(this))
            return;

        number = number.trim();
        password = password.trim();

        setLoading(true);
        // The dialog is shown first, and message 100 follows 500 ms later instead of being sent at
        // once.
        handler.sendEmptyMessageDelayed(100, 500);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_back:
                // Leaving opens the first login screen and finishes this one, and the hardware
                // back key takes the same path through onKeyDown.
                AuthUtils.launchFirstLoginActivity(this);
                finish();
                break;
            case R.id.btn_next:
                submit();
                break;
            case R.id.layout_forget:
                //这里点击“忘记密码”，需要带着输入框里的手机号去重置界面
                number = phoneEdit.getText().toString();
                // Mode 1 is used for the forget link and mode 2 for code login. Both pass the
                // untrimmed field text and finish this screen.
                PasswordForgetActivity.start(this, number, 1);
                finish();
                break;
            case R.id.textview_login_code:
                //这里点击“登录验证码”，需要带着输入框里的手机号去重置界面
                number = phoneEdit.getText().toString();
                PasswordForgetActivity.start(this, number, 2);
                finish();
                break;
            case R.id.textview_problem:
                startActivity(new Intent(this, FaqActivity.class));
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auth_login);

        UIEventCenter.registerObserver(this);

        intent = getIntent();
        number = intent.getStringExtra("number");
        // Defaults to false. When it is true, onCreate shows the password-reset success alert and
        // focuses the password field.
        showDialog = intent.getBooleanExtra("showDialog", false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.new_logining));

        // Registered before the views are built, and onDestroy calls release on the same
        // singleton.
        LoginManager.getInstance().setListener(new LoginAuthCallback(this));

        initViews();

        if (showDialog) {
            AuthUtils.showAlertResource(this, R.string.set_new_password_success);
            passwordEdit.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UIEventCenter.unregisterObserver(this);
        LoginManager.getInstance().release();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onEvent(int paramInt1, int paramInt2, Object paramObject) {
        // With paramInt1 1, a paramInt2 of 2 posts 300 and a paramInt2 of 0 posts 301. With
        // paramInt1 2, a paramInt2 of 0 posts 200 and any other value posts 201. For example (2,
        // 7) posts 201, and any other paramInt1 posts nothing.
        AppLogger.debug(TAG, "onEvent paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);
        switch (paramInt1) {
            case 1:
                if (paramInt2 == 2) {
                    handler.sendEmptyMessage(300);
                    break;
                }
                if (paramInt2 == 0) {
                    handler.sendEmptyMessage(301);
                }
                break;
            case 2:
                if (paramInt2 == 0) {
                    handler.sendEmptyMessage(200);
                    break;
                }
                handler.sendEmptyMessage(201);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true keeps the default finish from running, so the title button's handler,
        // which opens the first login screen, decides where back goes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            titleBackButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
