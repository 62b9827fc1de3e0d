/*
 * Handles the SMS code request for PhoneCheckManager. On success it stores the uuid on the
 * manager, which verifySmsCode needs, before telling the PhoneCheckCallback. On failure it passes
 * on the code and message.
 */
package com.renvanex.tt.account;

import com.renvanex.woa.OnGetSmsCaptchaListener;
import com.quararex.tt.util.AppLogger;

class SmsCodeRequestListener implements OnGetSmsCaptchaListener {
    final PhoneCheckManager manager;

    SmsCodeRequestListener(PhoneCheckManager aManager) {
        manager = aManager;
    }

    public void onFailure(int resultCode, String errorMessage) {
        AppLogger.error("WoaCheckPhoneNum", "requestSmsVerifyCode onFailure code = " + resultCode + " msg = " + errorMessage);
        if (manager.listener != null) {
            manager.listener.onRequestFailure(resultCode, errorMessage);
        }
    }

    public void onSuccess(String uuid) {
        AppLogger.debug("WoaCheckPhoneNum", "requestSmsVerifyCode onSuccess uuid = " + uuid);
        manager.uuid = uuid;
        if (manager.listener != null) {
            manager.listener.onCodeRequested(uuid);
        }
    }
}
