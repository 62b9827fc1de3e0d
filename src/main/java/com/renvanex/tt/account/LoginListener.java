/*
 * Handles the WoaSdk login result for LoginManager. A failure is passed on as is. A success is
 * passed on and then starts a new session check, whose result returns to
 * LoginManager.onSessionChecked.
 */
package com.renvanex.tt.account;

import com.renvanex.woa.OnLoginListener;
import com.quararex.tt.util.AppLogger;

class LoginListener implements OnLoginListener {
        final LoginManager manager;

        LoginListener(LoginManager aManager) {
            manager = aManager;
        }

        public void onFailure(int resultCode, String errorMessage) {
            AppLogger.error("WoaLogin", "checkWoaAccount onFailure code = " + resultCode + " msg = " + errorMessage);
            if (manager.listener != null) {
                manager.listener.onLoginFailure(resultCode, errorMessage);
            }
        }

        public void onSuccess(String sessionId, String sndaId, String ext) {
            AppLogger.debug("WoaLogin", "checkWoaAccount onSuccess sndaId = " + sndaId);
            if (manager.listener != null) {
                manager.listener.onLoginSuccess(sessionId, sndaId, ext);
            }

            // Any earlier checker is released first. Its pending result reads the checker's
            // listener, so that result is dropped instead of reaching the manager again.
            if (manager.sessionChecker != null) {
                manager.sessionChecker.release();
                manager.sessionChecker = null;
            }
            // The manager itself is the callback, so the check result goes through
            // onSessionChecked before it reaches the app's listener.
            manager.sessionChecker = new SessionChecker(manager);
            manager.sessionChecker.checkSession(sessionId);
        }
    }
