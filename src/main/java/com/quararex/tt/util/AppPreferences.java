/*
 * Holds the app's settings as public static fields that act as an in-memory cache, plus a
 * singleton that carries a Context for SharedPreferences access. Getters return the static field,
 * most after logging it. Setters first assign the field, then persist it: either through
 * DataCenter under a numeric config id, or in the "tmpcfg" SharedPreferences file. init must run
 * first, because it creates the instance and then calls resetPreferences, which restores defaults
 * and refreshes the channel id through that instance. The fields are public, so any code can also
 * assign them directly, and such changes are never persisted.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.ConfigProvider;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataConfig;
import com.quararex.tt.dataprovider.MarkPreferences;

import java.util.HashMap;

public class AppPreferences {

    /**
     * Every tmpcfg read and write goes through this Context. Methods that take their own Context
     * parameter ignore it and use this one.
     */
    private final Context context;

    /**
     * Null until init runs, and getInstance returns it as is. Calling an instance method, or
     * resetPreferences, before init therefore throws NullPointerException.
     */
    private static AppPreferences instance;

    public static String ownName = null;// 姓名

    public static String ownNumber = null;// 号码

    public static boolean phoneContactsDisplay = true;// 手机通讯录是否显示

    public static boolean simContactsDisplay = true;// sim卡通讯录是否显示

    public static boolean assistantDisplay = true;// 助手是否显示

    public static String lastImsi = null;// 存上一次的IMSI值

    public static int mode = 0;// 模式

    public static boolean modeIsUserCfg = false;// 用户是否配置模式

    public static String modeReportMd5 = null;// 模式配置MD5串

    public static int updateInterval = 0;// 升级接口的时间阀值

    public static long updateTime = 0;// 升级接口时间

    public static boolean hasUpdate = false;// 是否有升级

    public static int registerCount = 0;// 注册次数

    public static int unusedCount = 0;

    public static boolean registerStatus = false;// 注册状态

    public static String registerAreaNumber = "";

    public static int preferenceVersion = 0; // 配置文件的版本

    public static boolean firstStart = true;// 首次启动

    public static int unusedSlot = 0;

    public static int unusedSlotA = 0;

    public static int unusedSlotB = 0;

    public static int unusedSlotC = 0;

    public static String ipNumber = null; // ip号码

    public static boolean keyboardVibrate = true;// 拨号盘个数音振动

    public static boolean keyboardSound = true;// 拨号盘个数音效

    public static boolean incallMakesure = true;// 电话拨打接听提醒

    public static boolean callWifi = true;

    public static String channelId = "";

    public static int ringType = 1; //铃声类型

    public static String ringTitle = null;//铃声名

    public static String ringUri = null;//铃声uri

    public static int unusedFlag = 0;

    /**
     * Persisted in tmpcfg by setNeedPostRegister. resetPreferences leaves it as it is.
     */
    public static int needPostRegister = 0;

    /**
     * activeTime and installTime are written to tmpcfg by their setters, but nothing in this class
     * reads them back from storage.
     */
    public static int activeTime = 0;// 激活时间
    
    public static int installTime = 0;// 安装时间

    public static boolean showMsgInSettings = true;

    public static boolean showNetContactPhoto = true;

    public static boolean downloadPhotoWifi = true; //wifi下自动下载好友头像
    
    /**
     * Raw map from config id (dial-pad position plus 113) to the stored number. Keys are boxed
     * Integers, so a lookup must compute the id the same way setKeyboardNumber does.
     */
    public static HashMap keyboardNumbers = new HashMap();

    public static boolean contactsInviteDisplay = true;// 邀请是否显示

    public static boolean inviteDialogShow = true;// 列表弹框是否提示

    public static int preferenceFlag = 1;

    public static long registerTime = 0;

    public static long newMsgId = 0;

    public static boolean smsDesktopInform = false;// 短信桌面提示

    public static boolean smsTaskInform = false;// 短信提示

    public static int smsTaskInformBeginHour = 23;

    public static int smsTaskInformBeginMinute = 0;

    public static int smsTaskInformEndHour = 8;

    public static int smsTaskInformEndMinute = 0;

    /**
     * Starts as DataConfig.tokenSeed and changes only when setLocalToken gets a non-null value.
     * resetPreferences touches neither token field.
     */
    public static String localToken = DataConfig.tokenSeed;

    public static String localTokenBackup = DataConfig.tokenSeed;

    public static String extraText;

    public static boolean unusedToggleA = false;

    public static boolean ttMsgNtySound = false;

    public static boolean ttMsgNtyVibrate = false;

    public static boolean ttAssistHide = false; //默认会显示, 可以设置隐藏

    public static boolean preventCrankCall = false;

    /**
     * Kept in memory only. Nothing persists it and resetPreferences does not clear it, so it lasts
     * as long as the process.
     */
    private static boolean smsCodeListenerRegistered = false;

    private AppPreferences(Context context) {
        this.context = context;
    }

    public static boolean isTTAssistHide() {
        AppLogger.debug("PreferencesUtils", "ismTTAssistHide:" + ttAssistHide);
        return AppPreferences.ttAssistHide;
    }

    /**
     * Static, unlike most setters, so it works without the instance. The value is persisted
     * through DataCenter under id 149.
     */
    public static void setTTAssistHide(boolean ttAssistHide) {
        AppLogger.debug("PreferencesUtils", "setmTTAssistHide mTTAssistHide :" + AppPreferences.ttAssistHide + " TTAssistHide:" + ttAssistHide);
        AppPreferences.ttAssistHide = ttAssistHide;
        DataCenter.setBooleanConfig(149, AppPreferences.ttAssistHide);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Must run before any member that uses the instance. A later call replaces the instance and
     * resets every field that resetPreferences covers.
     */
    public static void init(Context context) {
        instance = new AppPreferences(context);
        resetPreferences();
    }

    /**
     * Restores in-memory defaults, and the only storage write it can cause is the one inside
     * loadChannelId. Some defaults differ from the field initializers: unusedSlotA to unusedSlotC
     * become -1, and ttMsgNtySound and preventCrankCall become true. Fields such as activeTime,
     * installTime, needPostRegister, localToken, extraText and smsCodeListenerRegistered keep
     * their values.
     */
    public static void resetPreferences() {
        ownName = null;
        ownNumber = null;
        phoneContactsDisplay = true;
        simContactsDisplay = true;
        assistantDisplay = true;
        lastImsi = null;
        mode = 0;
        modeIsUserCfg = false;
        modeReportMd5 = null;
        updateInterval = 0;
        updateTime = 0;
        hasUpdate = false;
        registerCount = 0;
        unusedCount = 0;
        registerStatus = false;
        registerAreaNumber = "";
        preferenceVersion = 0;
        firstStart = true;
        unusedSlot = 0;
        unusedSlotA = -1;
        unusedSlotB = -1;
        unusedSlotC = -1;
        ipNumber = null;
        keyboardVibrate = true;
        keyboardSound = true;
        incallMakesure = true;
        ringType =1;
        ringTitle = null;
        ringUri = null;
        // A new map replaces the old one, so a reference kept to the previous map no longer sees
        // new entries.
        keyboardNumbers = new HashMap();
        contactsInviteDisplay = true;
        inviteDialogShow = true;
        preferenceFlag = 1;
        showMsgInSettings = true;
        showNetContactPhoto = true;
        downloadPhotoWifi = true;
        // callWifi defaults to true only where SystemUtils.isBambookPhone returns true.
        if(SystemUtils.isBambookPhone()){
            callWifi = true;  
        }else{
            callWifi = false;
        }
        registerTime = 0;
        newMsgId = 0;
        smsDesktopInform = false;
        smsTaskInform = false;
        smsTaskInformBeginHour = 23;
        smsTaskInformBeginMinute = 0;
        smsTaskInformEndHour = 8;
        smsTaskInformEndMinute = 0;
        unusedToggleA = false;
        ttMsgNtySound = true;
        ttMsgNtyVibrate = false;
        ttAssistHide = false; // 默认显示
        
        preventCrankCall = true;
        // Goes through the singleton, so instance must already be assigned. init does this on the
        // line before it calls here.
        AppPreferences.getInstance()
                .loadChannelId();
    }

    /**
     * The instance getters read the shared static fields, so every caller sees the latest
     * assignment, whether it came from a setter or a direct field write.
     */
    public int getSmsTaskInformBeginHour() {
        AppLogger.debug("PreferencesUtils", "mSmsTaskInformBeginHour:" + smsTaskInformBeginHour);
        return smsTaskInformBeginHour;
    }

    public int getSmsTaskInformBeginMinute() {
        AppLogger.debug("PreferencesUtils", "mSmsTaskInformBeginMinute:" + smsTaskInformBeginMinute);
        return smsTaskInformBeginMinute;
    }

    public int getSmsTaskInformEndHour() {
        AppLogger.debug("PreferencesUtils", "mSmsTaskInformEndHour:" + smsTaskInformEndHour);
        return smsTaskInformEndHour;
    }

    public int getSmsTaskInformEndMinute() {
        AppLogger.debug("PreferencesUtils", "mSmsTaskInformEndMinute:" + smsTaskInformEndMinute);
        return smsTaskInformEndMinute;
    }

    public boolean isTTMsgNtySound() {
        AppLogger.debug("PreferencesUtils", "mTTMsgNtySound:" + ttMsgNtySound);
        return ttMsgNtySound;
    }

    public boolean isTTMsgNtyVibrate() {
        AppLogger.debug("PreferencesUtils", "mTTMsgNtyVibrate:" + ttMsgNtyVibrate);
        return ttMsgNtyVibrate;
    }

    public boolean isSmsCodeListenerRegistered() {
        return smsCodeListenerRegistered;
    }

    
    public boolean isPreventCrankCall() {
        AppLogger.debug("PreferencesUtils", "isPreventCrankCall:" + preventCrankCall);
        return preventCrankCall;
    }

    /**
     * Changes memory only; nothing is persisted. The value therefore lasts only until the next
     * reset or process restart.
     */
    public void setVersionNumber(int version) {
        AppLogger.debug("PreferencesUtils", "setVersionNumber version :" + version);
        if (preferenceVersion != version) {
            preferenceVersion = version;
        }
    }

    public void setRegisterTime(long tRegistTime) {
        AppLogger.debug("PreferencesUtils", "setRegisterTime time :" + tRegistTime);
        registerTime = tRegistTime;
        DataCenter.setLongConfig(112, registerTime);
    }

    /**
     * Same pattern as the other DataCenter-backed setters: set the static field, then write the
     * same value under its config id, here 57.
     */
    public void setUpdateInterval(Context context, int interval) {
        AppLogger.debug("PreferencesUtils", "setUpdateInterval interval :" + interval);
        AppPreferences.updateInterval = interval;
        DataCenter.setIntConfig(57, AppPreferences.updateInterval);
    }

    public void setUpdateTime(Context context, long time) {
        AppLogger.debug("PreferencesUtils", "setUpdateTime time :" + time);
        AppPreferences.updateTime = time;
        DataCenter.setLongConfig(64, AppPreferences.updateTime);
    }

    public void setOwnName(Context context, String name) {
        AppLogger.debug("PreferencesUtils", "setOwnName name :" + name + " ownName:"
                + AppPreferences.ownName);
        AppPreferences.ownName = name;
        DataCenter.setStringConfig(50, AppPreferences.ownName);
    }

    public void setPhoneContactsDisplay(Context context, boolean phoneOn) {
        AppLogger.debug("PreferencesUtils", "setConPhoneOn phoneOn :" + phoneOn);
        AppPreferences.phoneContactsDisplay = phoneOn;
        DataCenter.setBooleanConfig(52, AppPreferences.phoneContactsDisplay);
    }

    public void setIpNumber(String newIpNum) {
        AppLogger.debug("PreferencesUtils", "setIpNumber oldIpNum :" + AppPreferences.ipNumber
                + " newIpNum:" + newIpNum);
        AppPreferences.ipNumber = newIpNum;
        DataCenter.setStringConfig(81, AppPreferences.ipNumber);
    }

    /**
     * The position becomes an id by adding 113. For example, position 3 is stored under 116 in
     * both keyboardNumbers and DataCenter, and getKeyboardNumber applies the same offset.
     */
    public void setKeyboardNumber(String number, int keyboardNumber) {
        AppLogger.debug("PreferencesUtils", "setKeyboardNumber:" + number);
        keyboardNumbers.put(keyboardNumber + 113, number);
        DataCenter.setStringConfig(keyboardNumber + 113, number);
    }

    public void setRegisterStatus(boolean uRegStatus) {
        AppLogger.debug("PreferencesUtils", "setRegisterStatus uRegStatus :" + uRegStatus);
        AppPreferences.registerStatus = uRegStatus;
        DataCenter.setBooleanConfig(68, AppPreferences.registerStatus);
    }

    public String getOwnName(Context context) {
        AppLogger.debug("PreferencesUtils", "ownName:" + ownName);
        return AppPreferences.ownName;
    }

    /**
     * Persisted in tmpcfg under NeedPostRegister. commit writes synchronously before the method
     * returns.
     */
    public void setNeedPostRegister(int nNeed) {
        AppLogger.debug("PreferencesUtils", "setNeedPostRegister:" + nNeed);
        needPostRegister = nNeed;
        SharedPreferences pref = context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("NeedPostRegister", needPostRegister);
        editor.commit();
    }

    /**
     * Writes both the static field and tmpcfg. loadNewMsgId calls it to store the id it is about
     * to return.
     */
    public void setNewMsgId(long nNewMsgId) {
        newMsgId = nNewMsgId;
        SharedPreferences pref = context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("NewMsgId", newMsgId);
        editor.commit();
        Log.d("PreferencesUtils", " setNewMsgId " + newMsgId);
    }

    public void setOwnNumber(Context context, String number) {
        AppLogger.debug("PreferencesUtils", "setOwnNumber ownNumber :" + AppPreferences.ownNumber
                + " number:" + number);
        AppPreferences.ownNumber = number;
        DataCenter.setStringConfig(51, AppPreferences.ownNumber);
    }

    public void setSimContactsDisplay(Context context, boolean simOn) {
        AppLogger.debug("PreferencesUtils", "setConSIMOn simOn :" + simOn);
        AppPreferences.simContactsDisplay = simOn;
        DataCenter.setBooleanConfig(53, AppPreferences.simContactsDisplay);
    }

    /**
     * Stored under the channelId key in tmpcfg. loadChannelId reads that key and calls here
     * whenever it replaces the stored value.
     */
    public void setChannelId(String pChannelId) {
        channelId = pChannelId;
        SharedPreferences pref = context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("channelId", channelId);
        editor.commit();
        Log.d("teleinfo", " setChannelId " + channelId);
    }

    /**
     * General int write to tmpcfg under any key; getPrefInt reads it back.
     */
    public void setPrefInt(String key, int value) {
        SharedPreferences pref = context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Writes to DataCenter only when the flag actually changes, so repeated calls with the same
     * value do not touch storage.
     */
    public void setFirstStartStatus(boolean bFirstStart) {
        AppLogger.debug("PreferencesUtils", "setFristStartStatus bFirstStart :" + bFirstStart);
        if (firstStart != bFirstStart) {
            firstStart = bFirstStart;
            DataCenter.setBooleanConfig(70, firstStart);
        }
    }

    public int getMode() {
        AppLogger.debug("PreferencesUtils", "mode:" + mode);
        return mode;
    }

    public void setActiveTime(int time) {
        AppLogger.debug("PreferencesUtils", "setActiveTime:" + time);
        activeTime = time;

        SharedPreferences pref = context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ActiveTime", activeTime);
        editor.commit();
    }

    public String getOwnNumber(Context context) {
        AppLogger.debug("PreferencesUtils", "ownNumber:" + ownNumber);
        return AppPreferences.ownNumber;
    }

    public void setLastImsi(Context context, String imsi) {
        AppLogger.debug("PreferencesUtils", "setIMSI tmpimsi :" + imsi);
        AppPreferences.lastImsi = imsi;
        DataCenter.setStringConfig(55, AppPreferences.lastImsi);
    }

    public void setAssistantDisplay(Context context, boolean isDisplay) {
        AppLogger.debug("PreferencesUtils", "setAssistantDisplay isDisplay :" + isDisplay);
        AppPreferences.assistantDisplay = isDisplay;
        DataCenter.setBooleanConfig(54, AppPreferences.assistantDisplay);
    }

    /**
     * A null token is ignored, so the previous token stays both in memory and in DataCenter (id
     * 144).
     */
    public void setLocalToken(String pToken) {
        if (pToken != null)
        {
            AppLogger.debug("PreferencesUtils", "setLocalToken " + pToken);
            localToken = pToken;
            DataCenter.setStringConfig(144, localToken);
        }
    }

    public void setInviteDialogShow(boolean mDialogShow) {
        AppLogger.debug("PreferencesUtils", "setInviteDialogShow inviteDialogShow :"
                + mDialogShow);
        inviteDialogShow = mDialogShow;
        DataCenter.setBooleanConfig(99, inviteDialogShow);
    }

    /**
     * Returns -1 when the key was never written, so a stored -1 cannot be told apart from a
     * missing key.
     */
    public int getPrefInt(String key) {
        SharedPreferences pref = context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        return pref.getInt(key, -1);
    }

    /**
     * Loads the hash from tmpcfg on first use and caches it in the static field. resetPreferences
     * sets the field back to null, which makes the next call read storage again. A missing key
     * gives an empty string, so the result is never null.
     */
    public String getModeReportMd5() {
        if (AppPreferences.modeReportMd5 == null) {
            SharedPreferences pref = context.getSharedPreferences("tmpcfg",
                    Context.MODE_PRIVATE);
            AppPreferences.modeReportMd5 = pref.getString("mode_reportmd5", "");
            if (AppPreferences.modeReportMd5 == null) {
                AppPreferences.modeReportMd5 = "";
            }
        }
        AppLogger.debug("PreferencesUtils", "modeReportMd5:" + modeReportMd5);
        return AppPreferences.modeReportMd5;
    }

    public void setInstallTime(int time) {
        AppLogger.debug("PreferencesUtils", "setInstallTime:" + time);
        installTime = time;

        SharedPreferences pref = context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("InstallTime", installTime);
        editor.commit();
    }

    /**
     * Updates the cached value that getModeReportMd5 returns, so later reads see it without
     * touching storage.
     */
    public void setSoundModeReportMd5(Context context, String reportMd5) {
        AppLogger.debug("PreferencesUtils", "setSoundModeReportMd5 md5 :" + reportMd5);
        AppPreferences.modeReportMd5 = reportMd5;
        SharedPreferences pref = this.context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("mode_reportmd5", AppPreferences.modeReportMd5);
        editor.commit();
    }

    /**
     * The flag is persisted as an int under mode_isusercfg, 1 for true and 0 for false. A
     * getPrefInt on that key returns -1 if it was never set.
     */
    public void setSoundModeIsUserCfg(Context context, boolean usercfg) {
        AppLogger.debug("PreferencesUtils", "setSoundModeIsUserCfg isUserCfg :" + usercfg);
        AppPreferences.modeIsUserCfg = usercfg;
        SharedPreferences pref = this.context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("mode_isusercfg",
                (AppPreferences.modeIsUserCfg ? 1 : 0));
        editor.commit();
    }

    public void setShowMsgInSettingActivity(boolean show) {
        AppLogger.debug("PreferencesUtils", "showMsgInSettingActivity:" + show);
        showMsgInSettings = show;
        DataCenter.setBooleanConfig(102, showMsgInSettings);
    }

    public boolean isPhoneContactsDisplay(Context context) {
        AppLogger.debug("PreferencesUtils", "isPhoneContactsDisplay:" + phoneContactsDisplay);
        return AppPreferences.phoneContactsDisplay;
    }

    public int getUpdateInterval() {
        AppLogger.debug("PreferencesUtils", "updateInterval:" + updateInterval);
        return AppPreferences.updateInterval;
    }

    /**
     * Reverses setKeyboardNumber's offset, so position 3 looks up 116. Returns null for a position
     * not set since the last reset.
     */
    public String getKeyboardNumber(int position) {
        AppLogger.debug("PreferencesUtils", "getKeyboardNumber:"
                + (String) (keyboardNumbers.get(position + 113)));
        return ((String) (keyboardNumbers.get(position + 113)));
    }

    /**
     * Stores the flag under id 65. Only a true value also sets the two settings marks and notifies
     * DataCenter of change 79, so clearing the flag leaves existing marks in place.
     */
    public void setUpdateTag(Context context, boolean update) {
        AppLogger.debug("PreferencesUtils", "setUpdateTag needUpdate :" + update);
        AppPreferences.hasUpdate = update;
        DataCenter.setBooleanConfig(65, hasUpdate);
        if (AppPreferences.hasUpdate) {
            MarkPreferences.setMark(TTApp.appContext, "setting_new", true);
            MarkPreferences.setMark(TTApp.appContext, "setting_icon_new", true);
            // 更新
            DataCenter.notifyDataChange(79, 0, null);
        }
    }

    public void setSmsCodeListenerRegistered(boolean val) {
        AppLogger.debug("PreferencesUtils", "register sms code listener");
        smsCodeListenerRegistered = val;
    }

    public boolean isSimContactsDisplay(Context context) {
        AppLogger.debug("PreferencesUtils", "isSIMContactsDisplay:" + simContactsDisplay);
        return AppPreferences.simContactsDisplay;
    }

    public String getLastImsi(Context context) {
        AppLogger.debug("PreferencesUtils", "getLastIMSI imsi:" + lastImsi);
        return AppPreferences.lastImsi;
    }

    public boolean getRegisterStatus() {
        AppLogger.debug("PreferencesUtils", "registerStatus:" + registerStatus);
        return AppPreferences.registerStatus;
    }

    public String getRegisterAreaNumber() {
        AppLogger.debug("PreferencesUtils", "registerAreaNumber:" + registerAreaNumber);
        return AppPreferences.registerAreaNumber;
    }

    public boolean isModeIsUserCfg(Context context) {
        AppLogger.debug("PreferencesUtils", "modeIsUserCfg:" + modeIsUserCfg);
        return modeIsUserCfg;
    }

    public int getPreferenceVersion() {
        AppLogger.debug("PreferencesUtils", "mPreferenceVersion:" + preferenceVersion);
        return preferenceVersion;
    }

    /**
     * Clears user info in DataCenter first, then has ConfigProvider load all config, so the load
     * runs after the reset. The Context argument is unused; TTApp.appContext is passed instead.
     */
    public void clearPreferences(Context context) {
        AppLogger.debug("PreferencesUtils", "clearPreferences ");
        DataCenter.resetUserInfo();
        ConfigProvider.loadAllConfig(TTApp.appContext);
    }

    public long getUpdateTime(Context context) {
        AppLogger.debug("PreferencesUtils", "updateTime:" + updateTime);
        return AppPreferences.updateTime;
    }

    public boolean isFirstStart() {
        AppLogger.debug("PreferencesUtils", "mbFirstStart:" + firstStart);
        return firstStart;
    }

    public String getIpNumber() {
        AppLogger.debug("PreferencesUtils", "mIpNum:" + ipNumber);
        return ipNumber;
    }

    public boolean hasUpdate(Context context) {
        AppLogger.debug("PreferencesUtils", "hasUpdate:" + hasUpdate);
        return AppPreferences.hasUpdate;
    }

    public boolean isKeyboardVibrate() {
        AppLogger.debug("PreferencesUtils", "mKeyboardVibrate:" + keyboardVibrate);
        return keyboardVibrate;
    }

    public boolean isContactsInviteDisplay(Context context) {
        AppLogger.debug("PreferencesUtils", "isContactsInviteDisplay:" + contactsInviteDisplay);
        return AppPreferences.contactsInviteDisplay;
    }

    public boolean isKeyboardSound() {
        AppLogger.debug("PreferencesUtils", "mKeyboardSound:" + keyboardSound);
        return keyboardSound;
    }

    public boolean isCallWifi() {
        AppLogger.debug("PreferencesUtils", "mCallWifi:" + callWifi);
        return callWifi;
    }

    public boolean isIncallMakesure() {
        AppLogger.debug("PreferencesUtils", "mIncallMakesure:" + incallMakesure);
        return incallMakesure;
    }

    public int getRingType() {
        AppLogger.debug("PreferencesUtils", "mRingType:" + ringType);
        return ringType;
    }

    public String getRingUri() {
        AppLogger.debug("PreferencesUtils", "mRingUri:" + ringUri);
        return ringUri;
    }

    public int getRegisterCount() {
        AppLogger.debug("PreferencesUtils", "getRegisterCount:" + registerCount);
        return AppPreferences.registerCount;
    }

    /**
     * Reads the stored id with "" as the default, then compares it with
     * SystemUtils.getChannelId(). If the stored value is null, empty or different, the SystemUtils
     * value replaces it and is written back through setChannelId. For example, a stored "" is
     * replaced and persisted, while a matching value is returned with no write.
     */
    public String loadChannelId() {
        SharedPreferences pref = context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        channelId = pref.getString("channelId", "");
        Log.d("teleinfo", " getChannelId " + channelId);
        String trueChannelId = SystemUtils.getChannelId();
        if (channelId == null || channelId.equals("")
                || !trueChannelId.equals(channelId)) {
            channelId = trueChannelId;
            setChannelId(channelId);
        }
        return channelId;
    }
    
    public int getInstallTime() {
        AppLogger.debug("PreferencesUtils", "getInstallTime:" + installTime);
        return installTime;
    }

    public int getPreferenceFlag() {
        return AppPreferences.preferenceFlag;
    }

    public boolean isShowNetContactPhoto() {
        AppLogger.debug("PreferencesUtils", "getShowNetContactPhoto:" + showNetContactPhoto);
        return showNetContactPhoto;
    }

    public boolean isDownloadPhotoWifi() {
        AppLogger.debug("PreferencesUtils", "getDownloadPhotoWifi:" + downloadPhotoWifi);
        return downloadPhotoWifi;
    }

    public long getRegisterTime() {
        AppLogger.debug("PreferencesUtils", "registerTime:" + AppPreferences.registerTime);
        return AppPreferences.registerTime;
    }

    /**
     * Gives out a new, decreasing id on each call. With nothing stored at time T ms, it reads -T,
     * stores -T-1 through setNewMsgId (which also sets the static field) and returns -T-1. The
     * next call reads -T-1, then stores and returns -T-2.
     */
    public long loadNewMsgId() {
        SharedPreferences pref = context.getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
        newMsgId = pref.getLong("NewMsgId", 0 - System.currentTimeMillis());
        Log.d("PreferencesUtils", " getNewMsgId " + newMsgId);
        setNewMsgId(newMsgId - 1);
        return newMsgId;
    }
    
    public boolean isSmsDesktopInform() {
        AppLogger.debug("PreferencesUtils", "SmsDesktopInform:" + smsDesktopInform);
        return smsDesktopInform;
    }

    public boolean isSmsTaskInform() {
        AppLogger.debug("PreferencesUtils", "SmsTaskInform:" + smsTaskInform);
        return smsTaskInform;
    }

}
