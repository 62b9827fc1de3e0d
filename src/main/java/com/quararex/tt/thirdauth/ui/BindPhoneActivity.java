/*
 * Lets the user enter a phone number to bind. An isTPFromThird extra adds a second next button and
 * turns the normal one into a grey skip button that closes the screen. A number that passes
 * AuthUtils.checkPhoneNumber while the network is up is trimmed and handed to AuthUtils' confirm
 * dialog. Result codes 203, 204 or 206 for request 100 close the screen, and the hardware back key
 * behaves exactly like the title back button.
 */
package com.quararex.tt.thirdauth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.auth.ui.AuthUtils;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.tp.VoipSettings;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.EditorFinishListener;
import com.quararex.tt.ui.PhoneRegKeyListener;
import com.quararex.tt.util.AppLogger;

public class BindPhoneActivity extends BaseTTActivity implements
        EditorFinishListener.OnEditorFinishListener {

    private Button backButton;
    private Button nextButton;
    private EditText phoneEdit;
    private Intent intent;
    private String phoneNumber;
    private Button tpNextButton;//tp用
    /**
     * Read once in onCreate before initViews. In this mode every path that closes the screen
     * (back, skip, or a closing activity result) also clears the VoipSettings show-bind-phone
     * flag.
     */
    private boolean fromThird;//tp用

    private void initViews() {
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        phoneEdit.setKeyListener(new PhoneRegKeyListener());
        phoneEdit.setOnEditorActionListener(new EditorFinishListener(this));
        
        tpNextButton = (Button) findViewById(R.id.btn_tp_next);
        tpNextButton.setOnClickListener(this);
        
        // Depends on fromThird already being set, which onCreate guarantees by reading the extra
        // before calling initViews.
        if (fromThird) {
            //tp用
            tpNextButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.skip);
            nextButton.setBackgroundResource(R.drawable.button_common_grey_selector);
        } else {
            tpNextButton.setVisibility(View.GONE);
        }
    }

    /**
     * 提交手机号
     */
    private void submit() {
        AppLogger.debug("BindPhoneActivity", "submit()");
        phoneNumber = phoneEdit.getText().toString();
        Context context = BindPhoneActivity.this;
        // The check runs on the raw text. Trimming happens only afterwards, so input typed as "
        // 12345 " reaches the dialog as "12345".
        boolean check = AuthUtils.checkPhoneNumber(context, phoneNumber);
        if (check) {
            // 检测网络
            if (!NetWorkUtil.isNetWorkAvailable()) {
                Toast.makeText(this, R.string.ttmsg_login_nonet_tip, Toast.LENGTH_SHORT).show();
            } else {

                phoneNumber = phoneNumber.trim();
                AuthUtils.showRegisterConfirmDialog(BindPhoneActivity.this, phoneNumber, 2);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLogger.debug("BindPhoneActivity", "onActivityResult() requestCode=" + requestCode
                + ", resultCode=" + resultCode);
        // Only request 100 is handled. For it, result codes 203, 204 and 206 close the screen, and
        // any other code leaves it open.
        if (requestCode == 100) {
            if (resultCode == 203
                    || resultCode == 204
                    || resultCode == 206) {
                if (fromThird) {
                    VoipSettings.getInstance().setShowBindPhone(false);
                }
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_title_back:
                if (fromThird) {
                    VoipSettings.getInstance().setShowBindPhone(false);
                }
                finish();
                break;
            case R.id.btn_next:
            case R.id.btn_tp_next:
                // btn_next and btn_tp_next share one case. In fromThird mode btn_next is the skip
                // button; btn_tp_next, and btn_next in normal mode, hide the keyboard and submit.
                if (fromThird && id == R.id.btn_next) {
                    VoipSettings.getInstance().setShowBindPhone(false);
                    finish();
                } else {
                    hideInputMethod();
                    submit();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_phone);
        intent = getIntent();
        fromThird = intent.getBooleanExtra("isTPFromThird", false);
        initViews();
    }

    @Override
    public void onEditorFinish() {
        // Invoked by the EditorFinishListener set on phoneEdit. It only hides the keyboard and
        // leaves submission to the buttons.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Going through performClick keeps the back key identical to the title button,
            // including clearing the flag in fromThird mode.
            backButton.performClick();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
