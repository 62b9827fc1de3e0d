/*
 * Callbacks for ChangePasswordManager: the result of the login-based account check and the result
 * of the later password change.
 */
package com.renvanex.tt.account;

public interface AccountCallback {
    void onCheckSuccess(String sessionId, String sndaId, String ext);

    void onCheckFailure(int code, String msg);

    void onPasswordChanged();

    void onPasswordChangeFailure(int code, String msg);
}
