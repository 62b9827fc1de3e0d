/*
 * Handles the password-change outcome for PasswordSetActivity; of the PhoneCheckCallback methods
 * only onPasswordChanged and onPasswordChangeFailure act, and the rest are empty. Success shows a
 * toast and finishes with result 203, while failure clears loading and keeps the screen open.
 */
package com.quararex.tt.auth.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.renvanex.tt.account.PhoneCheckCallback;
import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class PasswordSetListener implements PhoneCheckCallback {
    final PasswordSetActivity activity;

    PasswordSetListener(PasswordSetActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onRequestFailure(int code, String message) {
    }

    @Override
    public void onPasswordChanged() {
        AppLogger.debug("PasswordSetActivity", "onChangePasswordSuccess()");
        Toast.makeText(activity, R.string.friend_setting_success, Toast.LENGTH_SHORT).show();
        // 203 tells the caller the password changed, distinct from the 204 that
        // PasswordSetCloseListener sets when the screen is closed.
        activity.setResult(203);
        activity.finish();
    }

    @Override
    public void onPasswordChangeFailure(int code, String message) {
        AppLogger.debug("PasswordSetActivity",
                "onCheckSmsVerifyCodeFailure() code=" + code + ", msg=" + message);
        // Loading is cleared only here, since success finishes the activity. A non-empty message
        // is shown as is, else a non-zero code fills friend_setting_fail_code, else
        // friend_setting_fail is shown.
        activity.setLoading(false);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            if (code != 0) {
                Toast.makeText(activity, activity.getString(R.string.friend_setting_fail_code, code),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.friend_setting_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCodeRequested(String temptoken) {
    }

    @Override
    public void onSessionChecked(int errorCode, int userId, String muid, String guid) {
    }

    @Override
    public void onVerified(String temptoken) {
    }

    @Override
    public void onVerifyFailure(int code, String message) {
    }
}
