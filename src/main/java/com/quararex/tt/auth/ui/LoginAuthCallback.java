/*
 * Turns login library callbacks into messages on the activity's handler, so their handling runs on
 * that handler's thread rather than the caller's.
 */
package com.quararex.tt.auth.ui;

import android.os.Message;
import android.text.TextUtils;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class LoginAuthCallback implements com.renvanex.tt.account.LoginCallback {

    final LoginActivity activity;

    LoginAuthCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionChecked(int result, int resultCode, String accountId, String sessionId) {
        AppLogger.debug(LoginActivity.TAG, "onCheckSessionResult() result=" + result + ", code="
                + resultCode + ", number=" + accountId);
        // The success branch is empty. A valid session (result 1, code 0, both ids present) posts
        // nothing here, and any other combination posts 301.
        if (result == 1 && resultCode == 0 && !TextUtils.isEmpty(accountId)
                && !TextUtils.isEmpty(sessionId)) {
        } else {
            activity.handler.sendEmptyMessage(301);
        }
    }

    @Override
    public void onLoginSuccess(String sessionId, String message, String openId) {
        AppLogger.debug(LoginActivity.TAG,
                "onCheckWoaAccountSuccess() sessionId=" + sessionId + ", sndaId=" + message
                        + ", ext=" + openId);
    }

    @Override
    public void onLoginFailure(int code, String message) {
        AppLogger.debug(LoginActivity.TAG, "onCheckWoaAccountFailure() code=" + code + ", msg="
                + message);
        // -10242302 posts 202, the not-registered path. -10332103 replaces the server text with
        // the local new_login_error string and leaves arg1 at 0. Any other code passes both
        // message and code on, for LoginActivityHandler to choose between.
        if (code == -10242302) {
            activity.handler.sendEmptyMessage(202);
        } else {
            Message msg = activity.handler.obtainMessage(201);
            if (code == -10332103) {
                msg.obj = activity.getString(R.string.new_login_error);
            } else {
                msg.obj = message;
                msg.arg1 = code;
            }
            activity.handler.sendMessage(msg);
        }
    }

}
