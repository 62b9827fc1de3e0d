/*
 * Receives registration library callbacks for the SMS code screen and moves the screen between
 * states. A code request ends in onCodeRequested or onRequestFailure, which set callNumber,
 * loading and screen state directly. Verifying ends in onVerifyFailure, which posts 104, or in
 * onVerified, which only logs. The session check posts 103 when valid and 104 otherwise. When the
 * activity's type is 1, the session and verify failure paths clear the message center's
 * registration state before posting.
 */
package com.quararex.tt.auth.ui;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

class RegisterCallback implements com.renvanex.tt.account.RegisterCallback {

    final SmsCodeActivity activity;

    RegisterCallback(SmsCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionChecked(int result, int resultCode, String accountID, String token) {
        AppLogger.debug(SmsCodeActivity.logTag,
                "MyWOARegisterCallBack.onCheckSessionResult() result=" + result + ", code=" + resultCode
                        + ", number=" + accountID);
        if (result == 1 && resultCode == 0 && !TextUtils.isEmpty(accountID) && !TextUtils.isEmpty(token)) {
            // The token is stored before 103 is posted, so the handler can already read it.
            activity.token = token;
            activity.handler.sendEmptyMessage(103);
        } else {
            // Only type 1 clears the registration state; other types post 104 without clearing
            // anything.
            if (activity.type == 1) {
                SndaTTService.msgCenter.clearRegState();
            }
            activity.handler.sendEmptyMessage(104);
        }
    }

    @Override
    public void onRequestFailure(int result, String message) {
        AppLogger.debug(SmsCodeActivity.logTag,
                "MyWOARegisterCallBack.onRequestSmsVerifyCodeFailure() code=" + result + ", msg="
                        + message);
        // Any callNumber left from an earlier request is dropped, so a failed request leaves none
        // pending.
        activity.callNumber = null;
        activity.setLoading(false);
        activity.updateState(3);
        // Result 1024 gets a fixed too-many-attempts toast. Other failures show the server message
        // only if one was given; with no message, no toast appears.
        if (result == 1024) {
            Toast.makeText(activity, R.string.auth_code_error_too_much, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCodeRequested(String callNumber) {
        AppLogger.debug(SmsCodeActivity.logTag,
                "MyWOARegisterCallBack.onRequestSmsVerifyCodeSuccess() uuid=" + callNumber);
        // callNumber is stored before the screen moves to state 2.
        activity.callNumber = callNumber;
        activity.setLoading(false);
        activity.updateState(2);
    }

    @Override
    public void onVerifyFailure(int result, String message) {
        AppLogger.debug(SmsCodeActivity.logTag,
                "MyWOARegisterCallBack.onCheckSmsVerifyCodeFailure() code=" + result + ", msg="
                        + message);
        if (activity.type == 1) {
            SndaTTService.msgCenter.clearRegState();
        }
        // Unlike the session-check failure, this 104 carries the message in obj and the result
        // code in arg1.
        Message msg = activity.handler.obtainMessage(104);
        msg.obj = message;
        msg.arg1 = result;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onVerified(String openId) {
        AppLogger.debug(SmsCodeActivity.logTag,
                "MyWOARegisterCallBack.onCheckSmsVerifyCodeSuccess() sessionId=" + openId);
    }

}
