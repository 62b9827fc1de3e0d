/*
 * Lets a signed-in user change their password by checking the old one against the account.
 * onCreate reads the user's own number from AppPreferences, builds a non-cancelable progress
 * dialog and registers a PasswordChangeAuthCallback on the ChangePasswordManager singleton, all
 * before initViews wires the views. The next button runs submitPassword, which validates the input
 * through AuthUtils, rejects a new password equal to the old one, then shows the dialog and hands
 * the number and old password to the manager. onPasswordChangeFailed clears the dialog and shows a
 * toast, and onDestroy releases the manager.
 */
package com.quararex.tt.auth.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.tt.account.ChangePasswordManager;
import com.quararex.tt.R;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;

public class PasswordChangeActivity extends BaseTTActivity {

    private static final String TAG = "PasswordChangeActivity";

    /**
     * Read from preferences in onCreate; while it is empty, submitPassword and the reset link both
     * do nothing.
     */
    private String phoneNumber;
    private String oldPassword;
    /**
     * Package-visible; it holds the raw field text after the first read and the trimmed text once
     * the checks pass.
     */
    String newPassword;

    /**
     * Created in onCreate and set to null in onDestroy, which is why setLoading checks it for
     * null.
     */
    private ProgressDialog progressDialog;
    private boolean loading;

    private Button backButton;
    private Button nextButton;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private ImageView seeImage;
    private TextView resetText;

    /**
     * Records which input type togglePasswordVisible last applied; starting at false means the
     * first tap applies the visible variation.
     */
    private boolean passwordVisible = false;

    private void initViews() {
        // back button
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);

        // next button
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // input
        oldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);
        // Focus starts on the old-password field so typing begins there.
        oldPasswordEdit.requestFocus();

        newPasswordEdit = (EditText) findViewById(R.id.edit_password);

        seeImage = (ImageView) findViewById(R.id.image_see);
        seeImage.setOnClickListener(this);

        resetText = (TextView) findViewById(R.id.textview_reset);
        resetText.setOnClickListener(this);
    }

    /**
     * Picks the message by precedence: a non-empty errorStr wins, then a non-zero errCode
     * formatted into password_change_fail_code, otherwise the generic text; e.g. (5, null) shows
     * the code message with 5. Loading is always cleared first.
     */
    final void onPasswordChangeFailed(int errCode, String errorStr) {
        setLoading(false);
        if (!TextUtils.isEmpty(errorStr)) {
            Toast.makeText(this, errorStr, Toast.LENGTH_SHORT).show();
        } else if (errCode != 0) {
            Toast.makeText(
                    this,
                    getString(
                            R.string.password_change_fail_code,
                            errCode
                            ),
                    Toast.LENGTH_SHORT
                    ).show();
        } else {
            Toast.makeText(
                    this,
                    R.string.password_change_fail,
                    Toast.LENGTH_SHORT
                    ).show();
        }
    }

    /**
     * Passes no extras because the number comes from preferences in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordChangeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows or dismisses the shared dialog to match the flag, skipping either step once onDestroy
     * has nulled the dialog.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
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

    private void togglePasswordVisible() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            // The visible-password variation shows the characters; the branch below switches back
            // to masked input.
            newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            seeImage.setImageResource(R.drawable.img_see);
        } else {
            newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            seeImage.setImageResource(R.drawable.img_no_see);
        }
        // Moves the caret back to the end after the input type changes, but only while the field
        // has focus.
        if (newPasswordEdit.isFocused())
            newPasswordEdit.setSelection(newPasswordEdit.length());
    }

    private void submitPassword() {
        AppLogger.debug(TAG, "submitPassword()");

        // 验证合法性
        oldPassword = oldPasswordEdit.getText().toString();
        newPassword = newPasswordEdit.getText().toString();
        // The chain short-circuits, so the first failing check stops it and the later ones,
        // including the network check, never run.
        if (!AuthUtils.checkOldPassword(this, oldPassword)
                || !AuthUtils.checkPasswordLength(this, newPassword)
                || !AuthUtils.checkNetworkAvailable(this)) {
            return;
        }
        // Trimming happens after the checks, so they see the untrimmed text, while the comparison
        // below uses trimmed values: "abc " and "abc" count as the same password.
        oldPassword = oldPassword.trim();
        newPassword = newPassword.trim();
        if (oldPassword.equals(newPassword)) {
            Toast.makeText(
                    this,
                    R.string.password_change_same,
                    Toast.LENGTH_SHORT
                    ).show();
            return;
        }

        // Without a stored own number the submit ends silently and no dialog is shown.
        if (!TextUtils.isEmpty(phoneNumber)) {
            setLoading(true);
            // The outcome returns through the PasswordChangeAuthCallback registered in onCreate.
            ChangePasswordManager.getInstance().checkWoaAccount(this, phoneNumber, oldPassword);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(TAG, "onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode);
        switch (requestCode) {
        // Only result 203 for request 100 closes the screen; every other pair falls through to
        // super.
        case 100:
            if (resultCode == 203) {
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
            finish();
            break;
        case R.id.btn_next:
            submitPassword();
            break;
        case R.id.image_see:
            // 切换密码显示隐藏
            togglePasswordVisible();
            break;
        case R.id.textview_reset:
            // The reset link opens the register-confirm dialog in mode 3 for the stored number.
            if (!TextUtils.isEmpty(phoneNumber))
                AuthUtils.showRegisterConfirmDialog(this, phoneNumber, 3);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_password_change);

        phoneNumber = AppPreferences.getInstance().getOwnNumber(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.auth_submit));

        // The listener must be in place before any submit can reach the manager, so it is set here
        // before the views are wired.
        ChangePasswordManager.getInstance().setListener(new PasswordChangeAuthCallback(this));

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the singleton whose listener this activity set in onCreate.
        ChangePasswordManager.getInstance().release();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
