package com.quararex.tt.util;

import com.quararex.tt.service.NewOAUtil;
import com.quararex.tt.service.SndaTTService;

/**
 * Clears the registration state before a login screen opens, and on the data timer ends a mobile
 * login that has waited longer than NewOAUtil.WAITING_CODE_INTERVAL for its code.
 */
public class LoginStateCleaner {

    private static final String TAG = "LoginStateCleaner";

    public static void clearLoginState() {
        SndaTTService.msgCenter.clearRegState();
    }

    public static void clearLoginState(int kickWhere) {
        Logger.log(TAG, "clearLoginState kickWhere:" + kickWhere);
        clearLoginState();
    }

    public static void clear() {
        clearLoginState();
    }

    public static void clean(int kickWhere) {
        clearLoginState(kickWhere);
    }

    public static void checkLoginState() {
        if (NewOAUtil.isMobileLogin() && NewOAUtil.gActionTime == 0) {
            NewOAUtil.gActionTime = System.currentTimeMillis();
        }
    }

    public static void cleanLoginState() {
        if (NewOAUtil.isMobileLogin()
                && System.currentTimeMillis() - NewOAUtil.gActionTime > NewOAUtil.WAITING_CODE_INTERVAL) {
            Logger.log(TAG, "mobile login timed out");
            AppSettings.getInstance().setWaitingForCode(false);
            NewOAUtil.endMobileLogin();
        }
    }

    public static void finishLoginState() {
        if (!NewOAUtil.isMobileLogin()) {
            NewOAUtil.gActionTime = 0;
        }
    }
}
