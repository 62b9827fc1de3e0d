/*
 * Passes the password-change result for PhoneCheckManager to its PhoneCheckCallback, logging each
 * outcome. The listener field is read when the result arrives, so nothing is delivered after
 * release clears it.
 */
package com.renvanex.tt.account;

import com.renvanex.woa.OnChangePasswordListener;
import com.quararex.tt.util.AppLogger;

class PhoneChangePasswordListener implements OnChangePasswordListener {
        final PhoneCheckManager manager;

        PhoneChangePasswordListener(PhoneCheckManager aManager) {
            manager = aManager;
        }

        public void onFailure(int resultCode, String errorMessage) {
            AppLogger.error("WoaCheckPhoneNum", "changePassword onFailure code = " + resultCode + " msg = " + errorMessage);
            if (manager.listener != null) {
                manager.listener.onPasswordChangeFailure(resultCode, errorMessage);
            }
        }

        public void onSuccess() {
            AppLogger.debug("WoaCheckPhoneNum", "changePassword onSuccess");
            if (manager.listener != null) {
                manager.listener.onPasswordChanged();
            }
        }
    }
