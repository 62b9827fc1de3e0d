/*
 * Handles the SMS code check for RegisterManager. Both outcomes go to StepLogger with the
 * manager's stored uuid and then to the RegisterCallback. On success it also picks the session id
 * and starts a new SessionChecker that reports to the manager.
 */
package com.renvanex.tt.account;

import com.renvanex.woa.OnRegisterBySmsListener;
import com.renvanex.woa.TokenInfo;
import com.renvanex.woa.WoaSdk;
import com.quararex.tt.crashlog.StepLogger;
import com.quararex.tt.util.AppLogger;

class RegisterSmsVerifyListener implements OnRegisterBySmsListener {
        final RegisterManager manager;

        RegisterSmsVerifyListener(RegisterManager aManager) {
            manager = aManager;
        }

        public void onFailure(int resultCode, String errorMessage) {
            AppLogger.error("WoaRegister", "checkSmsVerifyCode onFailure code = " + resultCode + " msg = " + errorMessage);
            StepLogger.sendVerifyCallback(resultCode, errorMessage, manager.uuid);
            if (manager.listener != null) {
                manager.listener.onVerifyFailure(resultCode, errorMessage);
            }
        }

        public void onSuccess(String sessionId) {
            AppLogger.debug("WoaRegister", "checkSmsVerifyCode onSuccess");
            StepLogger.sendVerifyCallback(0, "", manager.uuid);
            // The session id from WoaSdk's token info is preferred. The id passed in is used only
            // when getTokenInfo returns null.
            TokenInfo ti = WoaSdk.getTokenInfo();
            if (ti != null) {
                sessionId = ti.getSessionId();
            }
            if (manager.listener != null) {
                manager.listener.onVerified(sessionId);
            }
            // The old checker is released, so any result still pending from it is dropped.
            if (manager.sessionChecker != null) {
                manager.sessionChecker.release();
                manager.sessionChecker = null;
            }
            // The manager is the callback, so onSessionChecked both passes on the result and logs
            // the checker's response.
            manager.sessionChecker = new SessionChecker(manager);
            manager.sessionChecker.checkSession(sessionId);
        }
    }
