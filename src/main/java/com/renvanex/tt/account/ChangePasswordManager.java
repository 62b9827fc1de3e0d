/*
 * Lazily created singleton that first checks a phone number and password by logging in through
 * WoaInvoker, keeps the returned session id, and then uses that id to change the password. Results
 * come back through CheckAccountLoginListener and ChangePasswordListener, which both read the
 * package-private listener field.
 */
package com.renvanex.tt.account;

import android.content.Context;

import com.quararex.tt.util.AppLogger;

public class ChangePasswordManager {
    private static volatile ChangePasswordManager instance = null;

    private ChangePasswordManager() {
        AppLogger.info("WoaChangePassword", "new");
    }

    /**
     * Uses double-checked locking on the class. The volatile instance keeps other threads from
     * seeing a partly built object.
     */
    public static ChangePasswordManager getInstance() {
        if (instance == null) {
            synchronized (ChangePasswordManager.class) {
                if (instance == null) {
                    instance = new ChangePasswordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by CheckAccountLoginListener when a check succeeds. changePassword sends whatever it
     * holds, which is null unless a check has succeeded or a caller set it.
     */
    public String sessionId;

    public void changePassword(Context ctx, String password) {
        AppLogger.debug("WoaChangePassword", "changePassword");
        WoaInvoker.changePassword(ctx, sessionId, password, new ChangePasswordListener(this));
    }

    public void checkWoaAccount(Context ctx, String phonenum, String password) {
        AppLogger.debug("WoaChangePassword", "checkWoaAccount phonenum = " + phonenum);
        WoaInvoker.login(ctx, phonenum, password, new CheckAccountLoginListener(this));
    }

    AccountCallback listener;

    public void setListener(AccountCallback l) {
        listener = l;
    }

    public void release() {
        AppLogger.info("WoaChangePassword", "release");
        listener = null;
        // Once instance is cleared, the next getInstance builds a new manager. Requests already in
        // flight still report to this old one.
        instance = null;
    }
}
