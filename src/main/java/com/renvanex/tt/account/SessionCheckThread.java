/*
 * Background thread that runs one session check for a SessionChecker. It builds a PayHttpClient,
 * publishes it on the checker as response, and calls requestPfxCer with the session id and the
 * device uuid. It then posts a SessionResultTask to the checker's handler, so the callback runs on
 * the handler's thread, not this one.
 */
package com.renvanex.tt.account;

import android.os.Handler;
import android.text.TextUtils;

import com.quararex.tt.safepay.PayHttpClient;
import com.quararex.tt.safepay.PayUtil;
import com.quararex.tt.util.AppLogger;

class SessionCheckThread extends Thread {
        final SessionChecker owner;
        final String sessionId;

        SessionCheckThread(SessionChecker session, String s) {
            owner = session;
            sessionId = s;
        }

        public void run() {
            String number = null;
            String pCode = null;
            PayHttpClient response = new PayHttpClient();
            // The client is published before the request, so the checker's owner can read the same
            // client and its raw fields once the result is posted.
            owner.response = response;
            response.requestPfxCer(sessionId, PayUtil.getDeviceUuid());
            // Number and code are passed on only when status is 1, result is 0 and both values are
            // non-empty. Otherwise they stay null, while status and rcode are still passed on.
            if (response.status == 1 && response.result == 0 && !TextUtils.isEmpty(response.mobile) && !TextUtils.isEmpty(response.pcode)) {
                number = response.mobile;
                pCode = response.pcode;
                AppLogger.debug("WoaCheckSession", "checkSmsVerifyCode http mHttpSucc = " + response.status + " mResult = " + response.result + " mRCode = " +
                        response.rcode + " mNumber = " + response.mobile);
            } else {
                AppLogger.error("WoaCheckSession", "checkSmsVerifyCode http mHttpSucc = " + response.status + " mResult = " + response.result + " mRCode = " +
                        response.rcode + " mNumber = " + response.mobile);
            }
            if (owner.handler == null) {
                owner.handler = new Handler();
            }
            // The posted code is response.rcode, not response.result. result is used only in the
            // success test above.
            owner.handler.post(new SessionResultTask(owner, response.status, response.rcode, number, pCode));
            super.run();
        }
    }
