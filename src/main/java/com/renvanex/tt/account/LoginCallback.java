/*
 * Login result callbacks. The inherited session-check callback reports the check LoginManager runs
 * after a login succeeds.
 */
package com.renvanex.tt.account;

public interface LoginCallback extends SessionCheckCallback {
    void onLoginSuccess(String sessionId, String sndaId, String ext);

    void onLoginFailure(int code, String msg);
}
