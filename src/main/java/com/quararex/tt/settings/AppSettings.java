/*
 * Stores app-wide preferences as keys in the shared publicInfo.cfg JSON file, using the typed read
 * and write helpers of CachedSettings. One lazily built instance serves all callers. Each setter
 * rewrites the whole file and updates the matching cache. Each getter returns a cached value, or
 * else reads the file, falling back to the default written in that getter. Because isUserReady is
 * always true, none of this waits for a user to be known.
 */
package com.quararex.tt.settings;

public class AppSettings extends CachedSettings {
    
    /**
     * These strings are the JSON property names in the file; renaming one leaves values stored
     * under the old name unread, and its getter then returns the default.
     */
    final String isShowHiTipKey = "is_show_hi_tip";
    final String isPreventCrankCallKey = "is_prevent_crank_call";
    final String textDimenKey = "text_dimen";
    final String isVoipShowNumberKey = "is_voip_show_number";
    final String isVoipWifiOnlyKey = "is_voip_wifi_only";
    final String updateIntervalKey = "update_interval";
    final String voiceModeKey = "voice_mode";
    final String checkMsgpicExistUrlKey = "check_msgpic_exist_url";
    final String uploadMsgpicUrlKey = "upload_msgpic_url";
    final String logSwitchKey = "log_switch_key";
    final String mainFriendDefaultSortTypeKey = "main_friend_default_sort_type";
    final String isShowThirdbindTipKey = "is_show_thirdbind_tip";
    final String isShowMyprofileTipKey = "is_show_myprofile_tip";
    
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile AppSettings instance;
    /**
     * Get the singleton instance
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                // The second null check, inside the lock, stops two threads that both saw null
                // from each building an instance.
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        
        return instance;
    }
    
    @Override
    protected boolean isUserReady() {
        // Always true, so getters and setters here work before any user id is set, unlike the
        // per-user settings classes.
        return true;
    }
    
    @Override
    protected String getFilePath() {
        return SettingsPaths.getPublicInfoPath();
    }
    
    public void setShowHiTip(boolean isShowHiTip) {
        this.putBoolean(isShowHiTipKey, isShowHiTip);
        
    }
    

    public void setMainFriendDefaultSortType(int sortType) {
        this.putInt(mainFriendDefaultSortTypeKey, sortType);
    }

    public void setPreventCrankCall(boolean isPreventCrankCall) {
        this.putBoolean(isPreventCrankCallKey, isPreventCrankCall);
        
    }
    

    public void setTextDimen(int textDimen) {
        this.putInt(textDimenKey, textDimen);
        
    }
    
    public void setCheckMsgpicExistUrl(String checkMsgpicExistUrl) {
        this.putString(checkMsgpicExistUrlKey, checkMsgpicExistUrl);
        
    }

    public void setUploadMsgpicUrl(String uploadMsgpicUrl) {
        this.putString(uploadMsgpicUrlKey, uploadMsgpicUrl);
        
    }


    public void setLogSwitchKey(String logSwitch) {
        this.putString(logSwitchKey, logSwitch);
        
    }


    public void setVoipShowNumber(boolean isVoipShowNumber) {
        this.putBoolean(isVoipShowNumberKey, isVoipShowNumber);
        
    }

    

    public void setVoipWifiOnly(boolean isVoipWifiOnly) {
        this.putBoolean(isVoipWifiOnlyKey, isVoipWifiOnly);
        
    }

    public void setShowThirdbindTip(boolean isShowThirdbindTip) {
        this.putBoolean(isShowThirdbindTipKey,isShowThirdbindTip);
        
    }

    public void setUpdateInterval(int updateInterval) {
        this.putInt(updateIntervalKey, updateInterval);
        
    }


    public void setVoiceMode(int voiceMode) {
        this.putInt(voiceModeKey, voiceMode);
        
    }
    
    public boolean isShowHiTip(){
        return this.getBoolean(isShowHiTipKey, false);
    }
    
    public boolean isPreventCrankCall(){
        return this.getBoolean(isPreventCrankCallKey, false);
    }
    
    public int getTextDimen(){
        // With no stored value the text dimension reads as 1; the update interval and voice mode
        // below read as 0.
        return this.getInt(textDimenKey, 1);
    }
    
    public boolean isVoipShowNumber(){
        return this.getBoolean(isVoipShowNumberKey, false);
    }
    
    public boolean isVoipWifiOnly(){
        // Defaults to true, so Wi-Fi-only holds until a false value is saved.
        return this.getBoolean(isVoipWifiOnlyKey, true);
    }
    
    public int getUpdateInterval(){
        return this.getInt(updateIntervalKey, 0);
    }
    
    public int getVoiceMode(){
        return this.getInt(voiceModeKey, 0);
    }
    

    public String getCheckMsgpicExistUrl() {
        // Returns the empty string when the file is missing, unparsable or lacks the key.
        return this.getString(checkMsgpicExistUrlKey, "");
    }
    
    public String getUploadMsgpicUrl() {
        return this.getString(uploadMsgpicUrlKey, "");
    }
    
    public String getLogSwitchKey() {
        return this.getString(logSwitchKey, "");
    }
    

    /**
     * Defaults to 1; FriendSettings.getMainFriendSortType copies this value into the user's file
     * when its own sort type reads 0.
     */
    public int getMainFriendDefaultSortType() {
        return this.getInt(mainFriendDefaultSortTypeKey, 1);
    }
    
    
    public boolean isShowThirdbindTip() {
        return this.getBoolean(isShowThirdbindTipKey, false);
    }

}
