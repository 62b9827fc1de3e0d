/*
 * Forwards background picture and theme lookups for a user id straight to the SnsBackPicModule
 * singleton, adding no caching or checks of its own.
 */
package com.quararex.tt.sns.facade;

import com.quararex.tt.sns.module.SnsBackPicModule;

public class ContentCacheFacade {
    
    public static String getBackPicPath(long uId) {
        return SnsBackPicModule.getInstance().backPicPath(uId);
    }
    
    public static void setBackPic(String path) {
        SnsBackPicModule.getInstance().setBackPic(path);
    }
    
    public static void refreshBackPic(long uId) {
        SnsBackPicModule.getInstance().refreshBackPic(uId);
    }

    public static int getThemeResId(long uId) {
        return SnsBackPicModule.getInstance().getThemeResId(uId);
    }
}
