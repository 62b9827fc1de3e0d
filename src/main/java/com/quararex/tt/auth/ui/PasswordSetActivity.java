/*
 * Lets the user enter a new password for a reset, forgot-password or first-setting flow, chosen by
 * a type of 1 to 3. start launches it for result with request 102. onCreate reads the type,
 * prepares a non-cancelable progress dialog and registers a PasswordSetListener on the
 * PhoneCheckManager singleton before initViews sets the title and prompt. submit checks length and
 * network through AuthUtils, trims the text, shows the dialog and calls changePassword, and the
 * reply comes back through that listener. Both back paths open a confirm dialog whose positive
 * button runs PasswordSetCloseListener.
 */
package com.quararex.tt.auth.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanex.tt.account.PhoneCheckManager;
import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

public class PasswordSetActivity extends BaseTTActivity {

    private static final String TAG = "PasswordSetActivity";

    /**
     * From the "type" extra, defaulting to 1; values other than 1 to 3 leave the layout's own
     * title and prompt.
     */
    private int type;
    /**
     * Holds the trimmed password once submit's checks pass.
     */
    private String password;

    private Intent intent;

    private ProgressDialog progressDialog;
    private boolean loading;

    private Button backButton;
    private TextView titleText;
    private Button nextButton;
    private TextView promptText;
    private EditText passwordEdit;
    private ImageView seeImage;

    private boolean passwordVisible = false;

    private void initViews() {
        // back button
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);

        // title
        titleText = (TextView) findViewById(R.id.textview_title);

        // next button
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // prompt
        promptText = (TextView) findViewById(R.id.textview_prompt);

        // password
        passwordEdit = (EditText) findViewById(R.id.edit_password);

        seeImage = (ImageView) findViewById(R.id.image_see);
        seeImage.setOnClickListener(this);

        // Types 1 and 2 share the same prompt and differ only in title, while type 3 uses a
        // separate setting title and prompt.
        switch (type) {
        case 1:
            titleText.setText(R.string.new_login_resetting_title);
            promptText.setText(R.string.new_forget_prompt_password);
            break;
        case 2:
            titleText.setText(R.string.new_login_forget_title);
            promptText.setText(R.string.new_forget_prompt_password);
            break;
        case 3:
            titleText.setText(R.string.new_login_setting_title);
            promptText.setText(R.string.new_password_prompt);
            break;
        }
    }

    /**
     * Needs an Activity, not a Context, because it starts for result; the caller sees the outcome
     * under request 102.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, PasswordSetActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 102);
    }

    /**
     * Package-visible show/dismiss toggle; the null checks guard against calls after onDestroy.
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

    private void togglePasswordVisible() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            seeImage.setImageResource(R.drawable.img_see);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            seeImage.setImageResource(R.drawable.img_no_see);
        }
        // Moves the caret to the end after the input type changes, only while the field has focus.
        if (passwordEdit.isFocused())
            passwordEdit.setSelection(passwordEdit.length());
    }

    private void submit() {
        AppLogger.debug(TAG, "submit()");
        password = passwordEdit.getText().toString();
        // Only length and network are checked here, and the chain stops at the first failure.
        if (!AuthUtils.checkPasswordLength(this, password)
                || !AuthUtils.checkNetworkAvailable(this)) {
            return;
        }
        // The length check ran on the untrimmed text, so surrounding spaces counted toward it.
        password = password.trim();
        setLoading(true);
        // The result arrives through the PasswordSetListener registered in onCreate.
        PhoneCheckManager.getInstance().changePassword(this, password);
    }

    private void showBackConfirm() {
        // The negative button has no listener and only closes the dialog; leaving is up to
        // PasswordSetCloseListener on the positive button.
        new TTAlertDialog.Builder(this)
                    .setTitle(R.string.new_code_back_title)
                    .setMessage(R.string.new_set_back_content)
                    .setPositiveButton(R.string.btn_new_code_back_ok, new PasswordSetCloseListener(this))
                    .setNegativeButton(R.string.btn_new_code_back_cancel, null)
                    .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_back:
            showBackConfirm();
            break;
        case R.id.btn_next:
            submit();
            break;
        case R.id.image_see:
            // 切换密码显示隐藏
            togglePasswordVisible();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_password_set);

        intent = getIntent();
        type = intent.getIntExtra("type", 1);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.auth_submit));

        // Registered before initViews, so the listener is in place before any submit can occur.
        PhoneCheckManager.getInstance().setListener(new PasswordSetListener(this));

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
        // Sends the hardware back key through the back button, so it also asks for confirmation;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
