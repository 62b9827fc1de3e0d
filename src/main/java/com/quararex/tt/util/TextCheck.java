package com.quararex.tt.util;

import android.content.Context;

import com.quararex.tt.TTApp;

/**
 * Tells which apps of the recommendation list are installed: an installed one (type 3) is
 * launched by its package name instead of being downloaded.
 */
public class TextCheck {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean isBlank(String packageName) {
        Context c = context != null ? context : TTApp.appContext;
        return c != null && packageName != null && packageName.length() > 0
                && SystemUtils.isPackageInstalled(c, packageName);
    }
}
