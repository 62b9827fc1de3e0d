/*
 * Holds per-user sync versions, feed position, keyboard, notification, quiet-hours, tip and sort
 * settings as typed keys in a JSON file reached through CachedSettings. Setters persist at once by
 * rewriting the whole file; getters return a cached or stored value, or else the default written
 * in each getter. Readiness and file path are both decided by getSelfImid at the moment of each
 * call. getMainFriendSortType is the one getter that also writes, borrowing the app-wide default
 * from AppSettings when this user's value reads 0.
 */
package com.quararex.tt.settings;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

/**
 * Per-user settings in userInfo.cfg, under the folder named by getSelfImid. The singleton
 * outlives a change of that value, so its caches keep the previous user's values until clearCache
 * is called.
 */
public class FriendSettings extends CachedSettings {
    
    /**
     * The four version keys hold longs through putLong and getLong, and read as 0 until set.
     */
    final String friendVersionKey = "friend_version";
    final String publicVersionKey = "public_version";
    final String blackVersionKey = "black_version";
    final String groupVersionKey = "group_version";
    
    final String snsIgnoreTipsKey = "sns_ignore_tips";
    final String snsBlackTipsKey = "sns_black_tips";
    /**
     * The feed's first id is kept as a long while the feed id beside it is kept as a string.
     */
    final String feedFirstImidKey = "feed_first_imid";
    final String feedFirstFeedidKey = "feed_first_feedid";
    
    final String keyboardVibrateKey = "is_keyboard_vibrate";
    final String keyboardSoundKey = "is_keyboard_sound";
    final String msgNtfVibrateKey = "is_msg_ntf_vibrate";
    final String msgNtfSoundKey = "is_msg_ntf_sound";
    final String msgNtfShowContentKey = "is_msg_ntf_show_content";
    final String msgHaveNoDisturbTimeKey = "is_msg_have_no_disturb_time";
    final String msgNoDisturbBeginHourKey = "msg_no_disturb_begin_hour";
    final String msgNoDisturbBeginMinuteKey = "msg_no_disturb_begin_minute";
    final String msgNoDisturbEndHourKey = "msg_no_disturb_end_hour";
    final String msgNoDisturbEndMinuteKey = "msg_no_disturb_end_minute";
    final String voiceMsgSpeakerOnKey = "is_voice_msg_speaker_on";
    final String needInsertNewSystemMsgKey = "is_need_insert_new_system_msg";
    final String publicExplorerFontSizeKey = "public_explorer_font_size";
    final String firstTtCallKey = "is_first_tt_call";
    final String firstTtCallShowKey = "is_first_tt_call_show";
    final String contactGroupTipShowKey = "is_contact_group_tip_show";
    final String contactTipShowKey = "is_contact_tip_show";
    final String privacyTipShowKey = "is_privacy_tip_show";
    final String mainFriendSortTypeKey = "main_friend_sort_type";
    final String bindPhoneTypeKey = "bind_phone_type";
    final String remarkUploadedKey = "is_remark_uploaded";
    
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * object.
     */
    private static volatile FriendSettings instance;
    
    /**
     * Get the singleton instance
     */
    public static FriendSettings getInstance() {
        if (instance == null) {
            synchronized (FriendSettings.class) {
                // Rechecked inside the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new FriendSettings();
                }
            }
        }
        
        return instance;
    }
    
    /*--------------------save to file--------------------------*/
    
    public void setBlackVersion(long blackVersion) {
        // Like every setter here, this does nothing while getSelfImid is 0, since isUserReady is
        // then false.
        this.putLong(blackVersionKey, blackVersion);
    }
    
    public void setFriendVersion(long friendVersion) {
        this.putLong(friendVersionKey, friendVersion);
    }
    
    public void setGroupVersion(long groupVersion) {
        this.putLong(groupVersionKey, groupVersion);
    }
    
    public void setPublicVersion(long publicVersion) {
        this.putLong(publicVersionKey, publicVersion);
    }
    
    
    public void setFeedFirstFeedid(String feedFirstFeedid) {
        this.putString(feedFirstFeedidKey, feedFirstFeedid);
    }
    
    /**
     * Stored through putLong, so it lands in the long cache and is read back with getLong.
     */
    public void setFeedFirstImid(long feedFirstImid) {
        this.putLong(feedFirstImidKey, feedFirstImid);
    }
    
    public void setMsgHaveNoDisturbTime(boolean isMsgHaveNoDisturbTime) {
        this.putBoolean(msgHaveNoDisturbTimeKey, isMsgHaveNoDisturbTime);
    }
    
    public void setKeyboardSound(boolean isKeyboardSound) {
        this.putBoolean(keyboardSoundKey, isKeyboardSound);
    }
    
    public void setKeyboardVibrate(boolean isKeyboardVibrate) {
        this.putBoolean(keyboardVibrateKey, isKeyboardVibrate);
    }
    
    /**
     * Hours and minutes are stored as separate ints with no range check, so any int is saved as
     * given.
     */
    public void setMsgNoDisturbBeginHour(int msgNoDisturbBeginHour) {
        this.putInt(msgNoDisturbBeginHourKey, msgNoDisturbBeginHour);
    }
    
    public void setMsgNoDisturbBeginMinute(int msgNoDisturbBeginMinute) {
        this.putInt(msgNoDisturbBeginMinuteKey, msgNoDisturbBeginMinute);
    }
    
    public void setMsgNoDisturbEndHour(int msgNoDisturbEndHour) {
        this.putInt(msgNoDisturbEndHourKey, msgNoDisturbEndHour);
    }
    
    public void setMsgNoDisturbEndMinute(int msgNoDisturbEndMinute) {
        this.putInt(msgNoDisturbEndMinuteKey, msgNoDisturbEndMinute);
    }
    
    public void setMsgNtfShowContent(boolean isMsgNtfShowContent) {
        this.putBoolean(msgNtfShowContentKey, isMsgNtfShowContent);
    }
    
    public void setMsgNtfSound(boolean isMsgNtfSound) {
        this.putBoolean(msgNtfSoundKey, isMsgNtfSound);
    }
    
    public void setMsgNtfVibrate(boolean isMsgNtfVibrate) {
        this.putBoolean(msgNtfVibrateKey, isMsgNtfVibrate);
    }
    
    public void setNeedInsertNewSystemMsg(boolean isNeedInsertNewSystemMsg) {
        this.putBoolean(needInsertNewSystemMsgKey, isNeedInsertNewSystemMsg);
    }

    public void setPublicExplorerFontSize(int publicExplorerFontSize) {
        this.putInt(publicExplorerFontSizeKey, publicExplorerFontSize);
    }

    public void setSnsBlackTips(boolean isSnsBlackTips) {
        this.putBoolean(snsBlackTipsKey, isSnsBlackTips);
    }
    
    public void setSnsIgnoreTips(boolean isSnsIgnoreTips) {
        this.putBoolean(snsIgnoreTipsKey, isSnsIgnoreTips);
    }
    
    public void setVoiceMsgSpeakerOn(boolean isVoiceMsgSpeakerOn) {
        this.putBoolean(voiceMsgSpeakerOnKey, isVoiceMsgSpeakerOn);
    }
    
    
    /**
     * 是否是第一次进行TT call 
     */
    public boolean isFirstTtCall(){
        
        // Defaults to true, so a user with no stored value counts as a first call until
        // setFirstTtCall(false) is saved.
        return this.getBoolean(firstTtCallKey, true);
    }
    
    /**
     * 是否是第一次进行TT call 的tips
     */
    public boolean isFirstTtCallShow(){
        
        // Unlike the other tip flags, this one defaults to false.
        return this.getBoolean(firstTtCallShowKey, false);
    }
    
    /**
     * 是否显示群Tips
     */
    public boolean isContactGroupTipShow(){
        
        return this.getBoolean(contactGroupTipShowKey, true);
    }
    /**
     * 是否显示联系人Tips
     */
    public boolean isContactTipShow(){
        
        return this.getBoolean(contactTipShowKey, true);
        
    }
    
    public boolean isPrivacyTipShow(){
        
        // Reads true until setPrivacyTipShow saves a value; the initializer does not seed this
        // key.
        return this.getBoolean(privacyTipShowKey, true);
        
    }
    
    
    //设置第一次进行TT call
    public void setFirstTtCall(boolean isFirstTtCall) {
        this.putBoolean(firstTtCallKey, isFirstTtCall);
    }
    
    //设置第一次进行TT call 的tips 
    public void setFirstTtCallShow(boolean isFirstTtCallShow) {
        this.putBoolean(firstTtCallShowKey, isFirstTtCallShow);
    }
    
    //设置联系人的Tips
    public void setContactTipShow(boolean isContactTipShow) {
        this.putBoolean(contactTipShowKey, isContactTipShow);
        
    }
    //设置隐私保护Tips
    public void setPrivacyTipShow(boolean isPrivacyTipShow) {
        this.putBoolean(privacyTipShowKey, isPrivacyTipShow);
        
    }
    
    //设置群Tips
    public void setContactGroupTipShow(boolean isContactGroupTipShow) {
        this.putBoolean(contactGroupTipShowKey, isContactGroupTipShow);
        
    }

    /**
     * 设置主界面联系人排序方式
     * @param mainFriendSortType
     */
    public void setMainFriendSortType(int mainFriendSortType) {
      // Also caches the value, so getMainFriendSortType returns it next without reading the file.
      this.putInt(mainFriendSortTypeKey, mainFriendSortType);
    }
    
    /**
     * 绑定手机方式
     * @param bindPhoneType
     */
    public void setBindPhoneType(int bindPhoneType) {
        this.putInt(bindPhoneTypeKey, bindPhoneType);
    }
    
    /**
     * 设置备注名上传服务器成功标志位
     * @param isRemarkUploaded
     */
    public void setRemarkUploaded(boolean isRemarkUploaded) {
        // Stored as a boolean; isRemarkUploaded reads false until this is called with true.
        this.putBoolean(remarkUploadedKey, isRemarkUploaded);
    }
    
    
    /*-----------------------read from file--------------------*/
    
    public long getBlackVersion() {
        // Returns 0 when not ready, when the file lacks the key, or when it cannot be parsed.
        return this.getLong(blackVersionKey, 0);
    }
    
    public long getFriendVersion() {
        return this.getLong(friendVersionKey, 0);
    }
    
    public long getGroupVersion() {
        return this.getLong(groupVersionKey, 0);
    }
    
    public long getPublicVersion() {
        return this.getLong(publicVersionKey, 0);
    }
    
    public String getFeedFirstFeedid() {
        // Returns the empty string when no feed id is stored.
        return this.getString(feedFirstFeedidKey, "");
    }
    
    public long getFeedFirstImid() {
        return this.getLong(feedFirstImidKey, 0);
    }
    
    public boolean isMsgHaveNoDisturbTime() {
        return this.getBoolean(msgHaveNoDisturbTimeKey, false);
    }
    
    public boolean isKeyboardSound() {
        return this.getBoolean(keyboardSoundKey, true);
    }
    
    public boolean isKeyboardVibrate() {
        return this.getBoolean(keyboardVibrateKey, true);
    }
    
    public int getMsgNoDisturbBeginHour() {
        // With nothing stored, begin hour, begin minute, end hour and end minute read as 23, 0, 8
        // and 0.
        return this.getInt(msgNoDisturbBeginHourKey, 23);
    }
    
    public int getMsgNoDisturbBeginMinute() {
        return this.getInt(msgNoDisturbBeginMinuteKey, 0);
    }
    
    public int getMsgNoDisturbEndHour() {
        return this.getInt(msgNoDisturbEndHourKey, 8);
    }
    
    public int getMsgNoDisturbEndMinute() {
        return this.getInt(msgNoDisturbEndMinuteKey, 0);
    }
    
    public boolean isMsgNtfSound() {
        return this.getBoolean(msgNtfSoundKey, true);
    }
    
    public boolean isMsgNtfVibrate() {
        // Notification vibrate defaults to false while notification sound defaults to true.
        return this.getBoolean(msgNtfVibrateKey, false);
    }
    
    public boolean isMsgNtfShowContent() {
        return this.getBoolean(msgNtfShowContentKey, false);
    }
    
    public boolean isNeedInsertNewSystemMsg() {
        // Defaults to true until a false value is saved.
        return this.getBoolean(needInsertNewSystemMsgKey, true);
    }
    
    public int getPublicExplorerFontSize() {
        // Font size reads as 2 when nothing is stored.
        return this.getInt(publicExplorerFontSizeKey, 2);
    }
    
    public boolean isSnsBlackTips() {
        return this.getBoolean(snsBlackTipsKey, true);
    }
    
    public boolean isSnsIgnoreTips() {
        // The two SNS tip flags both default to true.
        return this.getBoolean(snsIgnoreTipsKey, true);
    }
    
    public boolean isVoiceMsgSpeakerOn() {
        // Speaker mode reads true with nothing stored.
        return this.getBoolean(voiceMsgSpeakerOnKey, true);
    }

    /**
     * 排序方式
     */
    public int getMainFriendSortType() {
        // A stored 0 and an absent key look the same here, because 0 is also the default passed
        // in.
        int sortType = this.getInt(mainFriendSortTypeKey, 0);
        if(sortType==0){
            // The app-wide default fills the gap; with no app-wide value either it is 1, which is
            // saved and returned. If the app-wide value is itself 0, 0 is saved and this lookup
            // repeats on every call.
            sortType = AppSettings.getInstance().getMainFriendDefaultSortType();
            // While getSelfImid is 0 this save is dropped, so the app-wide value is returned
            // without being stored.
            setMainFriendSortType(sortType);
        }
        return sortType;
    }
    
    public int getBindPhoneType() {
        // Reads 0 until setBindPhoneType saves another value.
        return this.getInt(bindPhoneTypeKey, 0);
    }
    
    public boolean isRemarkUploaded() {
        return this.getBoolean(remarkUploadedKey, false);
    }
    
    @Override
    protected String getFilePath() {
        // The path changes with getSelfImid, so reads and writes go to whichever user that
        // value names at call time.
        return SettingsPaths.getUserInfoPath();
    }
    
    @Override
    protected boolean isUserReady() {
        // Ready only when getSelfImid is nonzero; otherwise every getter returns its default
        // and every setter drops its value.
        return MessageInterface.getSelfImid() != 0;
    }


}
