/*
 * Collects a mainland phone number and password for registration, validating them inline instead
 * of with toasts. validateAndSubmit checks the number first (non-empty, leading 1, exactly 11
 * digits) and then the password (non-empty, 6 to 20 characters after trimming, not weak). A
 * failing field gets an error background and the shared errorText shows one message, while
 * numberText previews the number with a "+86 " prefix and red on the offending digits. When
 * everything passes, managed dialog 100 asks for confirmation, and its buttons go to
 * RegisterDialogClickListener and RegisterDialogDismissListener. Tapping a field clears its error
 * state, and result 201 for request 100 opens the main screen.
 */
package com.quararex.tt.auth.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.EditorFinishListener;
import com.quararex.tt.ui.PhoneRegKeyListener;
import com.quararex.tt.util.AppLogger;

public class RegisterActivity extends BaseTTActivity implements View.OnClickListener, EditorFinishListener.OnEditorFinishListener {

    /**
     * Static but not final, so it can be reassigned.
     */
    static String TAG = "RegisterActivity";

    /**
     * Starts as the "number" extra and becomes the trimmed field text on validation; the confirm
     * dialog's message reads it.
     */
    String phoneNumber;
    /**
     * Holds the trimmed password once the length checks pass.
     */
    String password;
    private Intent intent;

    /**
     * Created in onCreate with the registering message and nulled in onDestroy, so setLoading
     * checks for null.
     */
    private ProgressDialog progressDialog;
    private boolean loading;

    private Button backButton;

    private LinearLayout phoneLayout;
    private EditText phoneEdit;
    private LinearLayout passwordLayout;
    private EditText passwordEdit;
    private ImageView seeImage;
    private TextView numberText;
    private TextView errorText;

    private boolean passwordVisible = false;
    /**
     * Pixel padding read in onCreate and reapplied after every setBackgroundResource, because
     * setting a background drawable can replace the view's padding with the drawable's own.
     */
    private int horizontalPadding;
    private int verticalPadding;

    final void setLoading(boolean loading) {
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

    private void initViews() {
        // next button
        findViewById(R.id.btn_next).setOnClickListener(this);

        // country text
        findViewById(R.id.text_country).setOnClickListener(this);

        // agreement text
        findViewById(R.id.textview_agree_checkbox).setOnClickListener(this);
        findViewById(R.id.textview_agree).setOnClickListener(this);
        findViewById(R.id.textview_policy).setOnClickListener(this);
        findViewById(R.id.textview_problem).setOnClickListener(this);

        // back button
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);

        // input
        phoneLayout = (LinearLayout) findViewById(R.id.layout_phone_number);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        phoneEdit.setKeyListener(new PhoneRegKeyListener());
        phoneEdit.setOnClickListener(this);
        // Editor actions on either field go through an EditorFinishListener that is given this
        // activity as its OnEditorFinishListener.
        phoneEdit.setOnEditorActionListener(new EditorFinishListener(this));
        // Prefills the number from the launching intent and puts the caret after it.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
            phoneEdit.setSelection(phoneEdit.length());
        }

        passwordLayout = (LinearLayout) findViewById(R.id.layout_password);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        passwordEdit.setOnClickListener(this);
        passwordEdit.setOnEditorActionListener(new EditorFinishListener(this));
        seeImage = (ImageView) findViewById(R.id.image_see);
        seeImage.setOnClickListener(this);

        numberText = (TextView) findViewById(R.id.textview_number);
        errorText = (TextView) findViewById(R.id.textview_error);
    }

    private void togglePasswordVisible() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            seeImage.setImageResource(R.drawable.img_see);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            seeImage.setImageResource(R.drawable.img_no_see);
        }
        if (passwordEdit.isFocused())
            passwordEdit.setSelection(passwordEdit.length());
    }

    private void validateAndSubmit() {
        phoneNumber = phoneEdit.getText().toString();
        password = passwordEdit.getText().toString();

        // phone number
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber.trim())) {
            phoneLayout.setBackgroundResource(R.drawable.text_selected_error);
            phoneLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            numberText.setVisibility(View.INVISIBLE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.newoa_prompt_nonumber);

            return;
        }
        phoneNumber = phoneNumber.trim();

        // "0138..." gets the zeroplus message and "2138..." gets the start_one message; both stop
        // here.
        if (!phoneNumber.startsWith("1")) {
            phoneLayout.setBackgroundResource(R.drawable.text_selected_error);
            phoneLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // set number
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("+86 ");
            ssb.append(phoneNumber);
            int color = getResources().getColor(R.color.red);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // "+86 " is four characters, so span 4 to 5 colors just the first digit of the number,
            // e.g. the 0 in "+86 0123".
            ssb.setSpan(span, 4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            numberText.setVisibility(View.VISIBLE);
            numberText.setText(ssb);
            numberText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            errorText.setVisibility(View.VISIBLE);
            if (phoneNumber.startsWith("0")) {
                errorText.setText(R.string.newoa_prompt_zeroplus);
            } else {
                errorText.setText(R.string.newoa_prompt_start_one);
            }

            return;
        }

        // The length is taken from the trimmed string, so only exactly 11 passes.
        if (phoneNumber.length() != 11) {
            phoneLayout.setBackgroundResource(R.drawable.text_selected_error);
            phoneLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("+86 ");
            ssb.append(phoneNumber);
            int color = getResources().getColor(R.color.red);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // Colors the whole number: a 10-digit entry spans 4 to 14.
            ssb.setSpan(span, 4, phoneNumber.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            numberText.setVisibility(View.VISIBLE);
            numberText.setText(ssb);
            numberText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            errorText.setVisibility(View.VISIBLE);
            // Under 11 gets the short message, over 11 the long one.
            if (phoneNumber.length() < 11) {
                errorText.setText(R.string.newoa_prompt_short);
            } else {
                errorText.setText(R.string.newoa_prompt_long);
            }

            return;
        }
        // set number
        phoneLayout.setBackgroundResource(R.drawable.text_select);
        phoneLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        numberText.setVisibility(View.VISIBLE);
        numberText.setText("+86 " + phoneNumber);
        numberText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.authentication_notify_right, 0);

        // password
        if (password == null || TextUtils.isEmpty(password.trim())) {
            passwordLayout.setBackgroundResource(R.drawable.text_selected_error);
            passwordLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.newoa_prompt_nopassword);

            return;
        }
        password = password.trim();
        int length = password.length();
        // Both bounds are inclusive, so 6 and 20 characters pass; "abc12" (5) is too short and a
        // 21-character entry is too long.
        if (length < 6 || length > 20) {
            passwordLayout.setBackgroundResource(R.drawable.text_selected_error);
            passwordLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            errorText.setVisibility(View.VISIBLE);
            if (length < 6) {
                errorText.setText(R.string.newoa_prompt_password_short);
            } else {
                errorText.setText(R.string.newoa_prompt_password_long);
            }

            return;
        }
        // Whether a password is weak is decided by ChatTextFormatter.isWeakPassword.
        if (ChatTextFormatter.isWeakPassword(password)) {
            passwordLayout.setBackgroundResource(R.drawable.text_selected_error);
            passwordLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.newoa_prompt_password_weak);

            return;
        }

        // 验证通过则弹出确认框
        passwordLayout.setBackgroundResource(R.drawable.text_select);
        passwordLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        errorText.setVisibility(View.GONE);
        // A managed dialog: onCreateDialog builds it once, and onPrepareDialog refreshes the
        // number in its message before each show.
        showDialog(100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(TAG, "onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode);
        switch (requestCode) {
        case 100:
            // Only result 201 is handled; it opens the main screen and closes this one.
            if (resultCode == 201) {
                AuthUtils.launchMainActivity(this);
                finish();
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_back:
            // Back opens the first-login screen instead of simply closing.
            AuthUtils.launchFirstLoginActivity(this);
            finish();
            break;
        case R.id.btn_next:
            validateAndSubmit();
            break;
        case R.id.text_country:
            startActivity(new Intent(this, CountryTipActivity.class));
            break;
        // Tapping the phone field returns it to normal, hides the number preview and removes the
        // error text.
        case R.id.edit_phone_number:
            phoneLayout.setBackgroundResource(R.drawable.text_select);
            phoneLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            numberText.setVisibility(View.INVISIBLE);
            errorText.setVisibility(View.GONE);
            break;
        case R.id.image_see:
        // The eye icon and the password field share the reset, but only the icon toggles
        // visibility.
        case R.id.edit_password:
            if (v.getId() == R.id.image_see) {
                // 切换密码显示隐藏
                togglePasswordVisible();
            }
            // 点击图标恢复
            passwordLayout.setBackgroundResource(R.drawable.text_select);
            passwordLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            errorText.setVisibility(View.GONE);
            break;
        case R.id.textview_problem:
            startActivity(new Intent(this, FaqActivity.class));
            break;
        // The checkbox label, agreement text and policy text all open the same AgreementActivity.
        case R.id.textview_agree_checkbox:
        case R.id.textview_agree:
        case R.id.textview_policy:
            startActivity(new Intent(this, AgreementActivity.class));
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auth_register);

        intent = getIntent();
        phoneNumber = intent.getStringExtra("number");

        // Pixel sizes are read once here for the padding reapplied after each background change.
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.padding_auth_number);
        verticalPadding = getResources().getDimensionPixelSize(R.dimen.padding_auth_number2);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.auth_registering));

        initViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 100:
                dialog = new TTAlertDialog.Builder(this)
                                        .setTitle(R.string.new_register_dialog_title)
                                        .setMessage(getString(R.string.new_register_dialog_code_confirm, phoneNumber))
                                        .setPositiveButton(R.string.new_register_dialog_ok, new RegisterDialogClickListener(this))
                                        .setNegativeButton(R.string.new_register_dialog_cancel, new RegisterDialogDismissListener(this))
                                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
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
    public void onEditorFinish() {
        // Uses phoneEdit's window token, which is the same window as the password field, so it
        // also hides the keyboard opened from that field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the back button so it also opens the first-login
        // screen; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 100:
                ((TTAlertDialog) dialog).setMessage(getString(R.string.new_register_dialog_code_confirm, phoneNumber));
                break;
            default:
                break;
        }
    }

}
