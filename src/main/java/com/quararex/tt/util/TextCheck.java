package com.quararex.tt.util;

import android.content.Context;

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
        return context != null && packageName != null && packageName.length() > 0
                && SystemUtils.isPackageInstalled(context, packageName);
    }
}
