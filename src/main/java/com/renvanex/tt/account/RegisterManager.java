/*
 * Lazily created singleton for sign-up by SMS code. requestSmsCode asks for a code, and
 * RegisterSmsRequestListener stores the returned uuid. verifySmsCode sends that uuid with the
 * code. On success, RegisterSmsVerifyListener starts a SessionChecker whose result comes back to
 * onSessionChecked. Each step also reports to StepLogger, and every outcome reaches the
 * RegisterCallback set by setListener.
 */
package com.renvanex.tt.account;

import android.content.Context;

import com.quararex.tt.crashlog.StepLogger;
import com.quararex.tt.safepay.PayHttpClient;
import com.quararex.tt.util.AppLogger;

public class RegisterManager implements SessionCheckCallback {
    private static volatile RegisterManager instance = null;

    private RegisterManager() {
        AppLogger.info("WoaRegister", "new");
    }

    /**
     * Uses double-checked locking with a volatile field.
     */
    public static RegisterManager getInstance() {
        if (instance == null) {
            synchronized (RegisterManager.class) {
                if (instance == null) {
                    instance = new RegisterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by RegisterSmsRequestListener and sent by verifySmsCode, so a code request must succeed
     * first.
     */
    public String uuid;

    /**
     * The two StepLogger calls run before the SDK request, so they are recorded even if the
     * request fails.
     */
    public void verifySmsCode(Context ctx, String smsCode) {
        AppLogger.debug("WoaRegister", "checkSmsVerifyCode uuid = " + uuid);
        StepLogger.sendAutoVerify(smsCode);
        StepLogger.sendRequestVerify(uuid, smsCode);
        WoaInvoker.registerBySmsCaptcha(ctx, uuid, smsCode, new RegisterSmsVerifyListener(this));
    }

    public void requestSmsCode(Context ctx, String phonenum, String signName) {
        AppLogger.debug("WoaRegister", "requestSmsVerifyCode phonenum = " + phonenum);
        StepLogger.sendRequestCustom(phonenum);
        WoaInvoker.getSmsCaptcha(ctx, phonenum, signName, new RegisterSmsRequestListener(this));
    }

    RegisterCallback listener;

    public void setListener(RegisterCallback l) {
        listener = l;
    }

    /**
     * Created by RegisterSmsVerifyListener after the code is accepted. Its response field holds
     * the HTTP client that ran the check.
     */
    SessionChecker sessionChecker;

    @Override
    public void onSessionChecked(int status, int result, String number, String pCode) {
        AppLogger.debug("WoaRegister", "onCheckSessionResult result = " + status + " code = " + result + " number = " + number);
        if (listener != null) {
            listener.onSessionChecked(status, result, number, pCode);
        }
        // Reads the raw fields of the finished request (status, result, mobile, accountId) from
        // the checker, so StepLogger gets them even when the check failed and number is null. The
        // check thread assigns the client, so it is null if no check has run on this checker.
        if (sessionChecker != null) {
            PayHttpClient client = sessionChecker.response;
            if (client != null) {
                StepLogger.sendPayVerify(client.status, client.result, client.mobile, client.accountId);
            }
        }
    }

    public void release() {
        AppLogger.info("WoaRegister", "release");
        if (sessionChecker != null) {
            sessionChecker.release();
            sessionChecker = null;
        }
        listener = null;
        instance = null;
    }
}
