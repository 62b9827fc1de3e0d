/*
 * Static gateway to WoaSdk used by the account managers. Each call logs, runs ensureInit so the
 * SDK is initialized once with the first context seen, and then passes its arguments and listener
 * to the matching WoaSdk method. Results reach the caller only through that listener.
 */
package com.renvanex.tt.account;

import android.content.Context;

import com.renvanex.woa.OnChangePasswordListener;
import com.renvanex.woa.OnCheckAccountExistListener;
import com.renvanex.woa.OnGetSmsCaptchaListener;
import com.renvanex.woa.OnLoginListener;
import com.renvanex.woa.OnRegisterBySmsListener;
import com.renvanex.woa.WoaSdk;
import com.quararex.tt.util.AppLogger;

public class WoaInvoker {
    /**
     * Set after the first init call returns. Once it is true, contexts passed later are not used
     * for init.
     */
    private static boolean initialized = false;

    /**
     * If WoaSdk.init throws, the flag stays false and the next call tries again.
     */
    public static void ensureInit(Context ctx) {
        if (!initialized) {
            AppLogger.debug("WOAInvoke", "init");
            WoaSdk.init(ctx);
            initialized = true;
        }
    }

    public static void checkAccountExist(Context ctx, String signName, OnCheckAccountExistListener listener) {
        AppLogger.debug("WOAInvoke", "checkAccountExist userName = " + signName);
        ensureInit(ctx);
        WoaSdk.checkAccountExist(ctx, signName, listener);
    }

    public static void registerBySmsCaptcha(Context ctx, String uuid, String captcha, OnRegisterBySmsListener listener) {
        AppLogger.debug("WOAInvoke", "registerBySmsCaptcha uuid = " + uuid);
        ensureInit(ctx);
        WoaSdk.registerBySmsCaptcha(ctx, uuid, captcha, listener);
    }

    public static void login(Context ctx, String signName, String password, OnLoginListener listener) {
        AppLogger.debug("WOAInvoke", "login userName = " + signName);
        ensureInit(ctx);
        WoaSdk.login(ctx, signName, password, listener);
    }

    public static void changePassword(Context ctx, String sessionId, String password, OnChangePasswordListener listener) {
        AppLogger.debug("WOAInvoke", "changePassword");
        ensureInit(ctx);
        WoaSdk.changePassword(ctx, sessionId, password, listener);
    }

    /**
     * This short form sends an empty sign name. PhoneCheckManager uses it, while RegisterManager
     * passes its own sign name through the longer form.
     */
    public static void getSmsCaptcha(Context ctx, String phonenum, OnGetSmsCaptchaListener listener) {
        AppLogger.debug("WOAInvoke", "getSmsCaptcha phonenum = " + phonenum);
        ensureInit(ctx);
        WoaSdk.getSmsCaptcha(ctx, phonenum, "", listener);
    }

    public static void getSmsCaptcha(Context ctx, String phonenum, String signName, OnGetSmsCaptchaListener listener) {
        AppLogger.debug("WOAInvoke", "getSmsCaptcha phonenum = " + phonenum);
        ensureInit(ctx);
        WoaSdk.getSmsCaptcha(ctx, phonenum, signName, listener);
    }
}
