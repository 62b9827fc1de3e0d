/*
 * Keeps one per-user boolean under the key new_himsg in the user's chatInfo.cfg, reading false
 * until it is set; reads and writes go through CachedSettings. The singleton's cache is not
 * cleared here when getSelfImid changes, so a cached value can outlast a change of user until
 * clearCache is called.
 */
package com.quararex.tt.settings;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

public class NewMsgSettings extends CachedSettings {
    
    final String key = "new_himsg";
    
    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile NewMsgSettings instance;
    
    public static NewMsgSettings getInstance() {
        if (instance == null) {
            synchronized (NewMsgSettings.class) {
                if (instance == null) {
                    instance = new NewMsgSettings();
                }
            }
        }
        
        return instance;
    }
    
    @Override
    protected String getFilePath() {
        return SettingsPaths.getChatInfoPath();
    }
    
    /**
     * Ready only once getSelfImid is nonzero, because getChatInfoPath names the per-user folder
     * after that value.
     */
    @Override
    protected boolean isUserReady() {
        return MessageInterface.getSelfImid() != 0;
    }
    
    public void setNewHiMsg(boolean newHiMsg) {
        this.putBoolean(key, newHiMsg);
    }
    
    public boolean isNewHiMsg() {
        return this.getBoolean(key, false);
    }
}
