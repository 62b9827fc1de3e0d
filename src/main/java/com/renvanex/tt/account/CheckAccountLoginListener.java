/*
 * Handles the login result that ChangePasswordManager uses to check an account. On success it
 * stores the session id on the manager for a later password change and passes on the ids. On
 * failure it passes on the code and message.
 */
package com.renvanex.tt.account;

import com.renvanex.woa.OnLoginListener;
import com.quararex.tt.util.AppLogger;

class CheckAccountLoginListener implements OnLoginListener {
        final ChangePasswordManager manager;

        CheckAccountLoginListener(ChangePasswordManager aManager) {
            manager = aManager;
        }

        public void onFailure(int resultCode, String errorMessage) {
            AppLogger.error("WoaChangePassword", "checkWoaAccount onFailure code = " + resultCode + " msg = " + errorMessage);
            if(manager.listener != null)
            {
                manager.listener.onCheckFailure(resultCode, errorMessage);
            }
        }

        public void onSuccess(String sessionId, String sndaId, String userInfo) {
            AppLogger.debug("WoaChangePassword", "checkWoaAccount onSuccess sndaId = " + sndaId);
            // The id is stored before notifying, so a callback that calls changePassword at once
            // already has it.
            manager.sessionId = sessionId;
            if(manager.listener != null)
            {
                manager.listener.onCheckSuccess(sessionId, sndaId, userInfo);
            }
        }
    }
