/*
 * Handles the SMS code request for RegisterManager. Each outcome is logged, sent to StepLogger and
 * passed to the RegisterCallback. On success the uuid is stored on the manager before the
 * callback, because verifySmsCode needs it.
 */
package com.renvanex.tt.account;

import com.renvanex.woa.OnGetSmsCaptchaListener;
import com.quararex.tt.crashlog.StepLogger;
import com.quararex.tt.util.AppLogger;

class RegisterSmsRequestListener implements OnGetSmsCaptchaListener {
        final RegisterManager manager;

        RegisterSmsRequestListener(RegisterManager aManager) {
            manager = aManager;
        }

        public void onFailure(int resultCode, String errorMessage) {
            AppLogger.error("WoaRegister", "requestSmsVerifyCode onFailure code = " + resultCode + " msg = " + errorMessage);
            // A failure sends an empty uuid. A success sends code 0, an empty message and the
            // uuid.
            StepLogger.sendCustomCallback(resultCode, errorMessage, "");
            if (manager.listener != null) {
                manager.listener.onRequestFailure(resultCode, errorMessage);
            }
        }

        public void onSuccess(String uuid) {
            AppLogger.debug("WoaRegister", "requestSmsVerifyCode onSuccess uuid = " + uuid);
            StepLogger.sendCustomCallback(0, "", uuid);
            manager.uuid = uuid;
            if (manager.listener != null) {
                manager.listener.onCodeRequested(uuid);
            }
        }
    }
