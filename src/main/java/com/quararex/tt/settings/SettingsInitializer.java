/*
 * Seeds the JSON settings files from other preference stores the first time each file is missing.
 * initAppSettings fills the shared publicInfo.cfg from ConfigStore, AppPreferences and VoipApi.
 * initUserSettings fills the current user's userInfo.cfg, but only when getSelfImid is nonzero.
 * Once a file exists, neither method writes to it again.
 */
package com.quararex.tt.settings;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.voip.VoipApi;

public class SettingsInitializer {
    public static void initAppSettings(){
        // The existence check guards the whole block, so a file that exists but lacks some keys is
        // left as it is; those keys then read their getter defaults.
        if(!AppSettings.getInstance().isFileExists()){
            // The file does not exist before this first setter runs; this call creates it, and
            // each following setter reads, modifies and rewrites it, one full file write per
            // value.
            AppSettings.getInstance().setShowHiTip(ConfigStore.getBooleanPref("tt_show_hi_tip", false));
            AppSettings.getInstance().setPreventCrankCall(AppPreferences.getInstance().isPreventCrankCall());
            AppSettings.getInstance().setTextDimen(AppPreferences.getInstance().getPreferenceFlag());
            AppSettings.getInstance().setVoipShowNumber(VoipApi.isShowCallNumber());
            AppSettings.getInstance().setVoipWifiOnly(VoipApi.isWifiOnly());
            AppSettings.getInstance().setUpdateInterval(AppPreferences.getInstance().getUpdateInterval());
            AppSettings.getInstance().setVoiceMode(AppPreferences.getInstance().getMode());
            AppSettings.getInstance().setCheckMsgpicExistUrl(ConfigStore.getCheckMsgPicUrl());
            AppSettings.getInstance().setUploadMsgpicUrl(ConfigStore.getUploadMsgPicUrl());
        }
    }
    
    public static void initUserSettings(){
        // With a zero id FriendSettings is not ready, so every setter below would be dropped and
        // no file would be made; the guard skips that work.
        if (MessageInterface.getSelfImid() != 0) {
            initFriendSettings();
        }
    }

    private static void initFriendSettings(){
        // Seeds the per-user userInfo.cfg once. Its path depends on getSelfImid, so each
        // distinct value gets its own file, seeded separately.
        if(!FriendSettings.getInstance().isFileExists()){
            // The sort type, bind phone type, remark flag and privacy tip are not seeded here and
            // read their getter defaults until set.
            FriendSettings.getInstance().setSnsIgnoreTips(ConfigStore.isSnsIgnoreTips());
            FriendSettings.getInstance().setSnsBlackTips(ConfigStore.isSnsBlackTips());
            FriendSettings.getInstance().setFeedFirstImid(ConfigStore.getFeedFirstImid());
            FriendSettings.getInstance().setFeedFirstFeedid(ConfigStore.getFeedFirstFeedid());
            FriendSettings.getInstance().setKeyboardVibrate(AppPreferences.getInstance().isKeyboardVibrate());
            FriendSettings.getInstance().setKeyboardSound(AppPreferences.getInstance().isKeyboardSound());
            FriendSettings.getInstance().setMsgNtfVibrate(AppPreferences.getInstance().isTTMsgNtyVibrate());
            FriendSettings.getInstance().setMsgNtfSound(AppPreferences.getInstance().isTTMsgNtySound());
            FriendSettings.getInstance().setMsgNtfShowContent(AppPreferences.getInstance().isSmsDesktopInform());
            FriendSettings.getInstance().setMsgHaveNoDisturbTime(AppPreferences.getInstance().isSmsTaskInform());
            FriendSettings.getInstance().setMsgNoDisturbBeginHour(AppPreferences.getInstance().getSmsTaskInformBeginHour());
            FriendSettings.getInstance().setMsgNoDisturbBeginMinute(AppPreferences.getInstance().getSmsTaskInformBeginMinute());
            FriendSettings.getInstance().setMsgNoDisturbEndHour(AppPreferences.getInstance().getSmsTaskInformEndHour());
            FriendSettings.getInstance().setMsgNoDisturbEndMinute(AppPreferences.getInstance().getSmsTaskInformEndMinute());
            FriendSettings.getInstance().setVoiceMsgSpeakerOn(ConfigStore.isSpeakOpen());
            FriendSettings.getInstance().setPublicExplorerFontSize(ConfigStore.getPublicExplorerSize());
            // Reads a mark through TTApp.appContext, so that context must already be set when this
            // runs.
            FriendSettings.getInstance().setNeedInsertNewSystemMsg(MarkPreferences.isMarked(TTApp.appContext, "ttcustommsg_new"));
            FriendSettings.getInstance().setFirstTtCall(ConfigStore.isFirstTtCall());
            FriendSettings.getInstance().setFirstTtCallShow(ConfigStore.isFirstTtcallShown());
            FriendSettings.getInstance().setContactGroupTipShow(ConfigStore.isFirstGroupTip());
            FriendSettings.getInstance().setContactTipShow(ConfigStore.isFirstContactTip());
        }
    }
}
