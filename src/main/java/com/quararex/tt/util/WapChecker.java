package com.quararex.tt.util;

import android.content.Context;

/**
 * Whether the preferred APN is a WAP one: it goes through a proxy or its name says wap.
 */
public class WapChecker {

    public static boolean isWap(Context context) {
        ApnInfo apn = NetChecker.getPreferredApn(context);
        if (apn == null) {
            return false;
        }
        return (apn.proxy != null && apn.proxy.trim().length() > 0)
                || (apn.apn != null && apn.apn.toLowerCase().indexOf("wap") >= 0);
    }
}
