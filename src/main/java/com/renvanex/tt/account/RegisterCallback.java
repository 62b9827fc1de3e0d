/*
 * Callbacks for RegisterManager's sign-up steps: the SMS code request, the code check, and the
 * inherited session check that runs after the code is accepted.
 */
package com.renvanex.tt.account;

public interface RegisterCallback extends SessionCheckCallback {
    void onCodeRequested(String uuid);

    void onRequestFailure(int code, String msg);

    void onVerified(String sessionId);

    void onVerifyFailure(int code, String msg);
}
