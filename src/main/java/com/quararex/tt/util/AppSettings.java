package com.quararex.tt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.DatabaseTable;

/**
 * Settings seen by the screens. Values that AppPreferences or settings.AppSettings already hold are
 * read and written there (config ids as in ConfigProvider; the floating location button is
 * AppPreferences.unusedSlot for its switcher and unusedSlotA/B/C for its left, top and right, as
 * ConfigProvider loads them); the account that the older authentication screens save and the
 * login flags are kept in the "tmpcfg" preferences of AppPreferences.
 */
public class AppSettings {

    public static Object phoneInfo = null;

    private static AppSettings instance;

    private boolean waitingForCode = false;

    private boolean verifySmsPending = false;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private SharedPreferences getPrefs(Context context) {
        return (context != null ? context : TTApp.appContext).getSharedPreferences("tmpcfg",
                Context.MODE_PRIVATE);
    }

    public void saveAccount(Context context, String account) {
        getPrefs(context).edit().putString("account", account).commit();
    }

    /**
     * The own number, which the sign-in (LoginActivity, LoginManager, the registration) keeps in
     * AppPreferences; without one, the account that the older authentication screens saved.
     */
    public String getAccount(Context context) {
        String number = AppPreferences.getInstance().getOwnNumber(context);
        return number != null && number.length() > 0 ? number : getPrefs(context).getString("account", null);
    }

    public void setCountryCode(String countryCode) {
        getPrefs(TTApp.appContext).edit().putString("country_code", countryCode).commit();
    }

    public String getUserNumber(Context context) {
        return AppPreferences.getInstance().getOwnNumber(context);
    }

    public String getUserId(Context context) {
        return String.valueOf(DataUtil.phoneNumberToLong(getUserNumber(context)));
    }

    public boolean isRegistered() {
        return AppPreferences.getInstance().getRegisterStatus();
    }

    public boolean isAuthenticated() {
        String account = getAccount(TTApp.appContext);
        return account != null && account.length() > 0;
    }

    public boolean needRelogin() {
        return !isRegistered();
    }

    public boolean isCustomLoginRequired() {
        return getPrefs(TTApp.appContext).getBoolean("custom_login", false);
    }

    public void setWaitingForCode(boolean waiting) {
        waitingForCode = waiting;
    }

    public boolean isVerifySmsPending() {
        return verifySmsPending;
    }

    public void setVerifySmsPending(boolean pending) {
        verifySmsPending = pending;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        AppPreferences.getInstance().setFirstStartStatus(firstLaunch);
    }

    public boolean hasUpdate(Context context) {
        return AppPreferences.getInstance().hasUpdate(context);
    }

    public void setUpdateNew(boolean hasNew) {
        AppPreferences.getInstance().setUpdateTag(TTApp.appContext, hasNew);
    }

    public boolean isPhoneContacts(Context context) {
        return AppPreferences.getInstance().isPhoneContactsDisplay(context);
    }

    public void setPhoneContacts(Context context, boolean show) {
        AppPreferences.getInstance().setPhoneContactsDisplay(context, show);
    }

    public boolean isSimContacts(Context context) {
        return AppPreferences.getInstance().isSimContactsDisplay(context);
    }

    public void setSimContacts(Context context, boolean show) {
        AppPreferences.getInstance().setSimContactsDisplay(context, show);
    }

    public boolean isFrequentInvite(Context context) {
        return AppPreferences.getInstance().isContactsInviteDisplay(context);
    }

    public void setFrequentInvite(Context context, boolean show) {
        AppPreferences.contactsInviteDisplay = show;
        DataCenter.setBooleanConfig(98, show);
    }

    public boolean isDesktopInform() {
        return AppPreferences.getInstance().isSmsDesktopInform();
    }

    public void setDesktopInform(boolean inform) {
        AppPreferences.smsDesktopInform = inform;
        DataCenter.setBooleanConfig(129, inform);
    }

    public boolean isTaskInform() {
        return AppPreferences.getInstance().isSmsTaskInform();
    }

    public void setTaskInform(boolean inform) {
        AppPreferences.smsTaskInform = inform;
        DataCenter.setBooleanConfig(130, inform);
    }

    public boolean isSmsServiceEnabled() {
        return isDesktopInform();
    }

    public boolean isSmsTakeoverEnabled() {
        return isTaskInform();
    }

    public boolean isShowPhoto() {
        return AppPreferences.getInstance().isShowNetContactPhoto();
    }

    public boolean isDownloadByWifi() {
        return AppPreferences.getInstance().isDownloadPhotoWifi();
    }

    public int getTextDimen() {
        return com.quararex.tt.settings.AppSettings.getInstance().getTextDimen();
    }

    public boolean isScreenRotate() {
        return getConfigInt("rotate_screen_enable", 0) == 1;
    }

    public int getLocationSwitcher() {
        return AppPreferences.unusedSlot;
    }

    public void setLocationSwitcher(int switcher) {
        AppPreferences.unusedSlot = switcher;
        DataCenter.setIntConfig(71, switcher);
    }

    public void setScreenRotate(boolean rotate) {
        DataCenter.setBooleanConfig(100, rotate);
    }

    public void setShowPhoto(boolean show) {
        AppPreferences.showNetContactPhoto = show;
        DataCenter.setBooleanConfig(103, show);
    }

    public void setDownloadByWifi(boolean wifiOnly) {
        AppPreferences.downloadPhotoWifi = wifiOnly;
        DataCenter.setBooleanConfig(104, wifiOnly);
    }

    public void savePosition(int left, int top, int right) {
        AppPreferences.unusedSlotA = left;
        AppPreferences.unusedSlotB = top;
        AppPreferences.unusedSlotC = right;
        DataCenter.setIntConfig(72, left);
        DataCenter.setIntConfig(73, top);
        DataCenter.setIntConfig(80, right);
    }

    public int getPositionLeft() {
        return AppPreferences.unusedSlotA;
    }

    public int getPositionTop() {
        return AppPreferences.unusedSlotB;
    }

    public int getX() {
        return AppPreferences.unusedSlotA;
    }

    public int getY() {
        return AppPreferences.unusedSlotB;
    }

    public int getRight() {
        return AppPreferences.unusedSlotC;
    }

    private int getConfigInt(String column, int defValue) {
        int value = defValue;
        Cursor cursor = null;
        DatabaseTable table = new DatabaseTable("ttconfig", TTApp.appContext, 2);
        try {
            cursor = table.queryFiltered(new String[] { column }, "_id = 1", null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
        } catch (Exception e) {
            AppLogger.error("AppSettings", "getConfigInt " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            table.closeAll();
        }
        return value;
    }
}
