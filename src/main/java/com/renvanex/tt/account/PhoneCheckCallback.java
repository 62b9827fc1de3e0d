/*
 * Callbacks for the steps of PhoneCheckManager in the order they run: code request, code check,
 * the inherited session check, and password change.
 */
package com.renvanex.tt.account;

public interface PhoneCheckCallback extends SessionCheckCallback {
    void onCodeRequested(String uuid);

    void onRequestFailure(int code, String msg);

    void onVerified(String sessionId);

    void onVerifyFailure(int code, String msg);

    void onPasswordChanged();

    void onPasswordChangeFailure(int code, String msg);
}
