/*
 * Handles the SMS code check for PhoneCheckManager. On success it sets the manager's session id,
 * which checkSession and changePassword use later, and reports it to the PhoneCheckCallback.
 * Failures are passed on unchanged.
 */
package com.renvanex.tt.account;

import com.renvanex.woa.OnRegisterBySmsListener;
import com.renvanex.woa.TokenInfo;
import com.renvanex.woa.WoaSdk;
import com.quararex.tt.util.AppLogger;

class SmsVerifyListener implements OnRegisterBySmsListener {
        final PhoneCheckManager manager;

        SmsVerifyListener(PhoneCheckManager aManager) {
            manager = aManager;
        }

        public void onFailure(int resultCode, String errorMessage) {
            AppLogger.error("WoaCheckPhoneNum", "checkSmsVerifyCode onFailure code = " + resultCode + " msg = " + errorMessage);
            if (manager.listener != null) {
                manager.listener.onVerifyFailure(resultCode, errorMessage);
            }
        }

        public void onSuccess(String uuid) {
            AppLogger.debug("WoaCheckPhoneNum", "checkSmsVerifyCode onSuccess");
            // The session id from the token info is preferred. The value passed to onSuccess is
            // stored only when getTokenInfo returns null.
            TokenInfo ti = WoaSdk.getTokenInfo();
            if (ti != null) {
                manager.sessionId = ti.getSessionId();
            } else {
                manager.sessionId = uuid;
            }
            if (manager.listener != null) {
                manager.listener.onVerified(manager.sessionId);
            }
        }
    }
