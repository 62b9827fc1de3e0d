/*
 * Asks for a phone number as the first step of a forgotten-password or code-login flow, chosen by
 * the "type" extra. onCreate reads the type and a prefilled number from the launching intent,
 * prepares a non-cancelable progress dialog and fills in the views. submit validates the number
 * with AuthUtils, shows the dialog and asks WoaInvoker whether the account exists, and a
 * PasswordForgetListener given this activity receives the reply. For request 100, result 203
 * returns to login with the number and result 205 opens the main screen. The title back button and
 * the hardware back key both lead back to login with the number.
 */
package com.quararex.tt.auth.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvanex.tt.account.WoaInvoker;
import com.quararex.tt.R;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.PhoneRegKeyListener;
import com.quararex.tt.util.AppLogger;

public class PasswordForgetActivity extends BaseTTActivity {

    private static final String TAG = "PasswordForgetActivity";

    /**
     * From the "type" extra, defaulting to 1; only 1 and 2 change the title.
     */
    int type;
    /**
     * Starts as the "number" extra and is replaced by the trimmed field text on each valid submit;
     * back navigation passes this value, not unsubmitted field text.
     */
    String phoneNumber;
    private Intent intent;

    private ProgressDialog progressDialog;
    private boolean loading;

    private Button backButton;
    private TextView titleText;

    private EditText phoneEdit;

    private void initViews() {
        // next button
        findViewById(R.id.btn_next).setOnClickListener(this);

        // back button
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);

        // title
        titleText = (TextView) findViewById(R.id.textview_title);
        if (type == 1) {
            titleText.setText(R.string.new_login_forget_title);
        } else if (type == 2) {
            titleText.setText(R.string.new_login_code_title);
        }

        // input
        phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        phoneEdit.setKeyListener(new PhoneRegKeyListener());
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
            // Puts the caret after a prefilled number.
            phoneEdit.setSelection(phoneEdit.length());
        }
    }

    /**
     * The number may be null; initViews then leaves the field empty.
     */
    public static void start(Context context, String number, int type) {
        Intent intent = new Intent(context, PasswordForgetActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Package-visible show/dismiss toggle; the null checks cover calls after onDestroy.
     */
    final void setLoading(boolean flag) {
        this.loading = flag;
        if (this.loading) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void submit() {
        AppLogger.debug(TAG, "submit()");
        phoneNumber = phoneEdit.getText().toString();
        if (!AuthUtils.checkPhoneNumber(this, phoneNumber)
                || !AuthUtils.checkNetworkAvailable(this)) {
            return;
        }
        // Trimmed only after the checks, so those see the raw text.
        phoneNumber = phoneNumber.trim();
        setLoading(true);
        // The reply is handled by PasswordForgetListener, which holds this activity.
        WoaInvoker.checkAccountExist(this, phoneNumber, new PasswordForgetListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(TAG, "onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode);
        switch (requestCode) {
        case 100:
            if (resultCode == 203) {
                // The true flag is passed along with the number to the login screen.
                AuthUtils.launchLoginActivity(this, phoneNumber, true);
                finish();
            } else if (resultCode == 205) {
                AuthUtils.launchMainActivity(this);
                finish();
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_back:
            // Goes to login with the last known number instead of just closing.
            AuthUtils.launchLoginActivityWithNumber(this, phoneNumber);
            finish();
            break;
        case R.id.btn_next:
            submit();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_password_forget);
        intent = getIntent();

        type = intent.getIntExtra("type", 1);
        phoneNumber = intent.getStringExtra("number");

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.auth_registering));

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the back button so both paths do the same thing;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
