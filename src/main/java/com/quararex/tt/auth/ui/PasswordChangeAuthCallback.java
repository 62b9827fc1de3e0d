/*
 * Drives a password change in two steps. The account check reports through onCheckSuccess or
 * onCheckFailure, and only a successful check starts changePassword with the activity's
 * newPassword. That second step reports through onPasswordChanged, which shows a toast and
 * finishes the screen, or through onPasswordChangeFailure. Both failure paths end in
 * activity.onPasswordChangeFailed with a code and a message.
 */
package com.quararex.tt.auth.ui;

import android.widget.Toast;

import com.renvanex.tt.account.ChangePasswordManager;
import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class PasswordChangeAuthCallback implements com.renvanex.tt.account.AccountCallback {

    final PasswordChangeActivity activity;

    PasswordChangeAuthCallback(PasswordChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordChanged() {
        AppLogger.debug("PasswordChangeActivity", "onChangePasswordSuccess()");
        Toast.makeText(activity, R.string.password_change_success, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onPasswordChangeFailure(int result, String message) {
        AppLogger.debug("PasswordChangeActivity", "onChangePasswordFailure() code=" + result
                + ", msg=" + message);
        activity.onPasswordChangeFailed(result, message);
    }

    @Override
    public void onCheckSuccess(String sessionId, String sndaId, String ext) {
        AppLogger.debug("PasswordChangeActivity", "onCheckWoaAccountSuccess() sessionId="
                + sessionId + ", sndaId=" + sndaId + ", ext=" + ext);
        // newPassword is read at this moment, so it must already be set on the activity.
        ChangePasswordManager.getInstance().changePassword(activity, activity.newPassword);
    }

    @Override
    public void onCheckFailure(int code, String message) {
        AppLogger.debug("PasswordChangeActivity", "onCheckWoaAccountFailure() code=" + code
                + ", msg=" + message);
        // -10332103 swaps the server text for the local new_login_error string; the code itself is
        // still passed on unchanged.
        if (code == -10332103) {
            message = activity.getString(R.string.new_login_error);
        }
        activity.onPasswordChangeFailed(code, message);
    }

}
