/*
 * Builds settings file paths under a tongtong folder placed beside the app's files directory: one
 * shared publicInfo.cfg, plus chatInfo.cfg and userInfo.cfg in a per-user folder named by
 * getSelfImid at call time.
 */
package com.quararex.tt.settings;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

import java.io.File;

public class SettingsPaths {
    public static final String rootDir;
    public static final String appDataDir;
    
    static{
        String filePath = TTApp.appContext.getApplicationContext().getFilesDir().getAbsolutePath();
        // Keeps everything up to and including the last slash, so a files directory at
        // /data/x/files gives root /data/x/ and data folder /data/x/tongtong/.
        rootDir = filePath.substring(0, filePath.lastIndexOf("/")+1);
        appDataDir = rootDir+"tongtong/";
    }
    
    public static String getPublicInfoPath(){
        return appDataDir+"publicInfo.cfg";
    }
    
    public static String getChatInfoPath(){
        // Per-user folder named by getSelfImid; a zero gives a folder named 0.
        return appDataDir + MessageInterface.getSelfImid() + File.separator + "chatInfo.cfg";
    }

    public static String getUserInfoPath(){
        return appDataDir + MessageInterface.getSelfImid() + File.separator + "userInfo.cfg";
    }
    
}
