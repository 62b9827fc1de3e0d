package com.quararex.tt.auth.ui;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

/**
 * Reset-password callback for SmsCodeActivity. Code-request handling matches RegisterCallback, but
 * success is reported through onVerified rather than the session check.
 */
class ResetPasswordCallback implements com.renvanex.tt.account.PhoneCheckCallback {

    final SmsCodeActivity activity;

    ResetPasswordCallback(SmsCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Password-change results are not acted on by this callback.
     */
    @Override
    public void onPasswordChanged() {

    }

    @Override
    public void onPasswordChangeFailure(int result, String message) {

    }

    @Override
    public void onCheckSessionResult(int result, int resultCode, String accountID, String sessionID) {
        AppLogger.debug(
                SmsCodeActivity.logTag,
                "MyWoaResetPasswordCallBack.onCheckSessionResult() result=" + result + ", code="
                        + resultCode + ", number=" + accountID);
        // A valid session goes to MessageInterface with the account and session IDs. Only a failed
        // check reaches the handler, as 301.
        if (result == 1 && resultCode == 0 && !TextUtils.isEmpty(accountID) && !TextUtils.isEmpty(sessionID)) {
            MessageInterface.sendAccountToken(accountID, sessionID);
        } else {
            activity.handler.sendEmptyMessage(301);
        }
    }

    @Override
    public void onRequestFailure(int result, String message) {
        AppLogger.debug(SmsCodeActivity.logTag,
                "MyWoaResetPasswordCallBack.onRequestSmsVerifyCodeFailure() code=" + result
                        + ", msg=" + message);
        activity.callNumber = null;
        activity.setLoading(false);
        activity.updateState(3);
        if (result == 1024) {
            Toast.makeText(activity, R.string.auth_code_error_too_much, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCodeRequested(String callNumber) {
        AppLogger.debug(
                SmsCodeActivity.logTag,
                "MyWoaResetPasswordCallBack.onRequestSmsVerifyCodeSuccess() uuid=" + callNumber);
        activity.callNumber = callNumber;
        activity.setLoading(false);
        activity.updateState(2);
    }

    @Override
    public void onVerifyFailure(int result, String message) {
        AppLogger.debug(SmsCodeActivity.logTag,
                "MyWoaResetPasswordCallBack.onCheckSmsVerifyCodeFailure() code=" + result + ", msg=" + message);
        // Unlike registration, no registration state is cleared before 104 is posted.
        Message msg = activity.handler.obtainMessage(104);
        msg.obj = message;
        msg.arg1 = result;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onVerified(String openId) {
        AppLogger.debug(SmsCodeActivity.logTag,
                "MyWoaResetPasswordCallBack.onCheckSmsVerifyCodeSuccess() sessionId=" + openId);
        // Stored before 103 is posted, so it is already set when that message is handled.
        activity.openId = openId;
        activity.handler.sendEmptyMessage(103);
    }

}
