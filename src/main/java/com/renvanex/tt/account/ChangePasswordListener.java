/*
 * Passes the password-change result from WoaSdk to the AccountCallback currently set on a
 * ChangePasswordManager, logging each outcome first.
 */
package com.renvanex.tt.account;

import com.renvanex.woa.OnChangePasswordListener;
import com.quararex.tt.util.AppLogger;

class ChangePasswordListener implements OnChangePasswordListener {
        final ChangePasswordManager manager;

        ChangePasswordListener(ChangePasswordManager aManager) {
          manager = aManager;
        }
        public void onFailure(int resultCode, String errorMessage) {
            AppLogger.error("WoaChangePassword", "changePassword onFailure code = " + resultCode + " msg = " + errorMessage);
            // The manager's listener is read when the result arrives, so a release or setListener
            // made before then decides who is told, if anyone.
            if(manager.listener != null)
            {
                manager.listener.onPasswordChangeFailure(resultCode, errorMessage);
            }
        }

        public void onSuccess() {
            AppLogger.debug("WoaChangePassword", "changePassword onSuccess");
            if(manager.listener != null)
            {
                manager.listener.onPasswordChanged();
            }
        }
    }
