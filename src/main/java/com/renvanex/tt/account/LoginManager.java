/*
 * Lazily created singleton that logs in through WoaInvoker and owns the SessionChecker that
 * LoginListener starts after a successful login. The check result arrives in onSessionChecked on
 * the checker's handler thread and is passed to the LoginCallback. When the check fully succeeds,
 * the number and token are also sent to MessageInterface. release drops the checker, the listener
 * and the singleton.
 */
package com.renvanex.tt.account;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

public class LoginManager implements SessionCheckCallback {
    private static volatile LoginManager instance = null;

    private LoginManager() {
        AppLogger.info("WoaLogin", "new");
    }

    /**
     * Uses double-checked locking. The volatile instance makes the published object visible to
     * other threads.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void login(Context ctx, String signName, String password) {
        AppLogger.debug("WoaLogin", "checkWoaAccount phonenum = " + signName);
        WoaInvoker.login(ctx, signName, password, new LoginListener(this));
    }

    LoginCallback listener;

    public void setListener(LoginCallback l) {
        listener = l;
    }

    /**
     * Replaced by LoginListener on each successful login and set to null by release.
     */
    SessionChecker sessionChecker;

    @Override
    public void onSessionChecked(int status, int result, String number, String token) {
        AppLogger.debug("WoaLogin", "onCheckSessionResult result = " + status + " code = " + result + " number = " + number);

        if (listener != null) {
            listener.onSessionChecked(status, result, number, token);
        }
        // Sends the token only on full success: status 1, result 0, and both number and token
        // non-empty. For example, status 1 and result 0 with an empty token still notify the
        // listener, but nothing is sent.
        if(status == 1 && result == 0 && !TextUtils.isEmpty(number) && !TextUtils.isEmpty(token)){
        	MessageInterface.sendAccountToken(number, token);
        }
    }

    public void release() {
        AppLogger.info("WoaLogin", "release");
        // Releasing the checker clears its listener, so a check that is still running delivers
        // nothing afterward.
        if (sessionChecker != null) {
            sessionChecker.release();
            sessionChecker = null;
        }
        listener = null;
        instance = null;
    }
}
