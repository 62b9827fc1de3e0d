package com.quararex.tt.sns.facade;

import com.quararex.tt.sns.module.SnsBackPicModule;

/**
 * Static pass-through to the SnsBackPicModule singleton. Each method forwards its argument
 * unchanged and adds no checks of its own.
 */
public class ContentCacheFacade {
    
    public static String getCachedText(long keyId) {
        return SnsBackPicModule.getInstance().backPicPath(keyId);
    }
    
    public static void clearCachedText(String str) {
        SnsBackPicModule.getInstance().setBackPic(str);
    }
    
    public static void removeCachedText(long keyId) {
        SnsBackPicModule.getInstance().refreshBackPic(keyId);
    }

    public static int getCachedCount(long keyId) {
        return SnsBackPicModule.getInstance().getThemeResId(keyId);
    }
}
