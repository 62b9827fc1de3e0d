/*
 * Holds the callback, the handler and the last HTTP response for session checks. checkSession
 * starts a SessionCheckThread. release clears the callback, so SessionResultTask drops any result
 * that arrives later.
 */
package com.renvanex.tt.account;

import android.os.Handler;

import com.quararex.tt.safepay.PayHttpClient;
import com.quararex.tt.util.AppLogger;

public class SessionChecker {
    public SessionChecker(SessionCheckCallback l) {
        AppLogger.info("WoaCheckSession", "new");
        listener = l;
    }

    public void release() {
        AppLogger.info("WoaCheckSession", "release");
        listener = null;
    }

    /**
     * Created on the thread that constructs the checker, which is where results are delivered.
     */
    Handler handler = new Handler();
    SessionCheckCallback listener;
    public PayHttpClient response;

    public void checkSession(String sessionId) {
        AppLogger.debug("WoaCheckSession", "checkSession");
        new SessionCheckThread(this, sessionId).start();
    }
}
