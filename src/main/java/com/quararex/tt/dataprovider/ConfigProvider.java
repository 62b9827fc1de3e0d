/*
 * Keeps the app's settings in a single-row "ttconfig" table, plus one "ttkeynumber" row, and
 * mirrors them into static fields of AppPreferences. Each writer opens a DatabaseTable, updates
 * the row chosen by idSelection and closes the table in finally, so a failure is only logged.
 * setConfig unpacks a Bundle and routes a numeric key either to VoipConfigStore or to
 * setConfigValue, which maps the key to a column and a typed put helper. loadAllConfig creates the
 * default row on first run through insertUserConfig, and clearConfig deletes and recreates it.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.MySettingsPreferences;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.voip.VoipConfigStore;

/**
 * All members are static, and every synchronized method shares the class lock, so database writes
 * from different threads run one at a time.
 */
public class ConfigProvider {
    
    /**
     * Every update in this class targets the row whose _id is 1, the one insertUserConfig creates;
     * until that row exists, an update with this selection has no row to change.
     */
    private static String idSelection = "_id = 1";

    /**
     * Resets the identity, contact-display, update and registration columns of the config row in
     * one update, leaving other columns such as mode, tokens, location or keyboard settings as
     * they were.
     */
    public static synchronized void clearData(){
        AppLogger.debug("ConfigProvider", " ClearData ");
        ContentValues values = new ContentValues();
        DatabaseTable table = new DatabaseTable("ttconfig", TTApp.appContext, 1); 
        try {
            // Null is cast to String so ContentValues picks the String overload and stores SQL
            // NULL; the booleans below go in as true, which SQLite stores as 1, matching
            // insertUserConfig, while auth_area is reset to an empty string rather than NULL.
            values.put("own_name", (String)null);
            values.put("own_number", (String)null);
            values.put("phonecontact_display", true);
            values.put("simcontact_display", true);
            values.put("assistant_display", true);
            values.put("imsi", (String)null);
            values.put("update_interval", 0);
            values.put("update_time", 0);
            values.put("has_update", false);
            values.put("auth_number", 0);
            values.put("register_status", false);
            values.put("auth_area", "");
            // All reset values go out in a single update; on an exception the message is logged
            // and the table is still closed in finally.
            table.updateRows(idSelection, values);
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " ClearData " + e.getMessage());
        }finally{
            table.closeAll();
        }
    }
    
    /**
     * Maps a numeric key to one column and passes on only the argument that matches that column's
     * type; the other three arguments are ignored. For example, key 85 with iValue 2 calls
     * putInt("tongtong_ring_type", 2), while key 86 uses only strValue. The key numbers are not
     * contiguous, so a new setting needs its own case here.
     */
    public static synchronized void setConfigValue(int uKeyType,boolean bValue,int iValue,long lValue,String strValue){
        AppLogger.debug("ConfigProvider", "setConfigValue uKeyType:"+uKeyType + " strValue:" + strValue);
        switch(uKeyType){
        case 50:
            putString("own_name", strValue);
            break;
        case 51:
            putString("own_number", strValue);
            break;
        case 52:
            putBoolean("phonecontact_display", bValue);
            break;
        case 53:
            putBoolean("simcontact_display", bValue);
            break;
        case 54:
            putBoolean("assistant_display", bValue);
            break;
        case 55:
            putString("imsi", strValue);
            break;
        case 56:
            putInt("mode", iValue);
            break;
        case 57:
            putInt("update_interval", iValue);
            break;
        case 64:
            putLong("update_time", lValue);
            break;
        case 65:
            putBoolean("has_update", bValue);
            break;
        case 66:
            putInt("reg_count", iValue);
            break;
        case 67:
            putInt("auth_number", iValue);
            break;
        case 68:
            putBoolean("register_status", bValue);
            break;
        case 69:
        	putString("auth_area", strValue);
        	break;
        case 70:
            putBoolean("firststart", bValue);
            break;
        case 71:
            putInt("location_switcher", iValue);
            break;
        case 72:
            putInt("location_posx", iValue);
            break;
        case 73:
            putInt("location_posy", iValue);
            break;
        case 80:
            putInt("location_posr", iValue);
            break;
        case 81:
            putString("ip_num", strValue);
            break;
        case 82:
            putBoolean("keyboard_vibrate", bValue);
            break;
        case 83:
            putBoolean("keyboard_sound", bValue);
            break;
        case 84:
            putBoolean("incall_makesure", bValue);
            break;
        case 85:
            putInt("tongtong_ring_type", iValue);
            break;
        case 86:
            putString("music_ring_uri", strValue);
            break;
        case 87:
            putInt("needpostactive", iValue);
            break;
        case 88:
            putInt("needpostregister", iValue);
            break;
        case 89:
            putInt("activetime", iValue);
            break;
        case 96:
            putInt("instatlltime", iValue);
            break;
        case 97:
            putBoolean("confrequent_display",bValue);
            break;
        case 98:
            putBoolean("coninvite_display",bValue);
            break;
        case 99:
            putBoolean("show_invite_dialog",bValue);
            break;
        case 100:
            putBoolean("rotate_screen_enable",bValue);
            break;
        case 101:
            putInt("text_dimen",iValue);
            break;
        case 102:
            putBoolean("show_in_setting",bValue);
            break;
        case 103:
            putBoolean("show_network_contact_photo",bValue);
            break;
        case 104:
        	putBoolean("download_photo_in_wifi",bValue);
        	break;
        case 105:
            putBoolean("call_on_wifi",bValue);
            break;
        case 112:
            putLong("register_time", lValue);
            break;
        // Keys 113 to 121 write to the separate ttkeynumber table through putKeyNumber instead of
        // ttconfig, one column per keyboard slot.
        case 113:
            putKeyNumber("keyboard1", strValue);
            break;
        case 114:
            putKeyNumber("keyboard2", strValue);
            break;
        case 115:
            putKeyNumber("keyboard3", strValue);
            break;
        case 116:
            putKeyNumber("keyboard4", strValue);
            break;
        case 117:
            putKeyNumber("keyboard5", strValue);
            break;
        case 118:
            putKeyNumber("keyboard6", strValue);
            break;
        case 119:
            putKeyNumber("keyboard7", strValue);
            break;
        case 120:
            putKeyNumber("keyboard8", strValue);
            break;
        case 121:
            putKeyNumber("keyboard9", strValue);
            break;
         case 129:
            putBoolean("sms_desktop",bValue);
            break;
         case 130:
            putBoolean("sms_task",bValue);
            break;
         case 131:
            putBoolean("dual_sim",bValue);
            break;
         case 132:
             putInt("sms_task_begin_hour", iValue);
             break;
         case 133:
             putInt("sms_task_begin_minute", iValue);
             break;
         case 134:
             putInt("sms_task_end_hour", iValue);
             break;
         case 135:
             putInt("sms_task_end_minute", iValue);
             break;
        case 144:
            putString("local_token", strValue);
            break;
        case 145:
        	putString("server_token", strValue);
        	break;
        case 146:
            putBoolean("ttmsg_notify_voice",bValue);
            break;
        case 147:
        	putBoolean("ttmsg_notify_vibrate",bValue);
        	break;
        case 148:
        	putString("local_token_new", strValue);
        	break;
        case 149:
        	putBoolean("tt_assist_hide",bValue);
        	break;
        case 150:
        	putBoolean("prevent_crank_call",bValue);
        	break;
        // Unknown keys, including the 0 that setConfig passes when the Bundle has no "key" entry,
        // are only logged and nothing is written.
        default:
            AppLogger.error("ConfigProvider", " uKeyType " + uKeyType);
            break;
        }
    }
    
    /**
     * Copies settings from MySettingsPreferences into AppPreferences only when
     * DatabaseHelper.mOldVersion is between 1 and 6 inclusive; a value of 0, or 7 and above, skips
     * the copy. The method is not synchronized, but the mode value it writes goes through the
     * synchronized putInt.
     */
    public static void savePreferToDb(Context context){
        if(DatabaseHelper.mOldVersion <=6 && DatabaseHelper.mOldVersion != 0){
            AppLogger.debug("ConfigProvider", "savePreferToDB version:");
            MySettingsPreferences.init(context);
            AppPreferences.getInstance().setOwnName(context,MySettingsPreferences.getInstance().getMyName(context));
            String strNumber = MySettingsPreferences.getInstance().getMyNumber(context);
            // Number, registration status and IMSI are carried over together only when a non-empty
            // number exists; otherwise all three are reset to "", false and "", so no registration
            // state survives without a number.
            if(strNumber != null && !strNumber.equals("")){
                AppPreferences.getInstance().setOwnNumber(context,strNumber);
                AppPreferences.getInstance().setRegisterStatus(MySettingsPreferences.getInstance().isRegisterStatus());
                AppPreferences.getInstance().setLastImsi(context,MySettingsPreferences.getInstance().getImsi(context));
            }else{
                AppPreferences.getInstance().setOwnNumber(context,"");
                AppPreferences.getInstance().setRegisterStatus(false);
                AppPreferences.getInstance().setLastImsi(context,"");
            }
            AppPreferences.getInstance().setPhoneContactsDisplay(context,MySettingsPreferences.getInstance().getPhoneContactsDisplay(context));
            // SIM contact display is forced on rather than copied from the old store.
            AppPreferences.getInstance().setSimContactsDisplay(context,true);
            // Mode is set on the static field directly and also written to the ttconfig row
            // through putInt, unlike the other values, which go through AppPreferences setters.
            AppPreferences.mode = MySettingsPreferences.getInstance().getMode(context,0);
            putInt("mode", AppPreferences.mode);
            AppPreferences.getInstance().setUpdateInterval(context,MySettingsPreferences.getInstance().getUpdateType(context));
            AppPreferences.getInstance().setUpdateTime(context,MySettingsPreferences.getInstance().getUpdateTime(context));
            AppPreferences.getInstance().setUpdateTag(context,MySettingsPreferences.getInstance().isNeedUpdate(context));
        }
    }
    
    /**
     * Writes the version column of the config row, which insertUserConfig starts at 2 and
     * loadAllConfig reads back from column 15 into preferenceVersion.
     */
    public static synchronized void updateVersion(Context context, int version){
        AppLogger.debug("ConfigProvider", "UpdateVersion version:"+version);
        ContentValues values = new ContentValues();
        DatabaseTable table = new DatabaseTable("ttconfig", context, 1); 
        try {
            values.put("version", version);
            table.updateRows(idSelection, values);
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " UpdateVersion " + e.getMessage());
        }finally{
            table.closeAll();
        }
    }
    
    /**
     * Takes a change packed in a Bundle: "key" selects the setting, "valuetype" picks which getter
     * reads "value", and IPC chooses the destination. With key 57, valuetype 1 and value 30,
     * iValue becomes 30 and, when IPC is false, setConfigValue writes 30 to update_interval.
     */
    public static void setConfig(
            Bundle        paramdBundle
            ,boolean        IPC
            )
    {
        // These defaults reach the setter unchanged for the types not selected, so only the
        // variable matching valuetype carries data.
        boolean bValue = false;
        int uKeyType = 0;
        int iValue  = 0;
        long lValue = 0;
        String strValue = null;
        // A null Bundle is logged and nothing is dispatched.
        if(paramdBundle == null){
            AppLogger.error("ConfigProvider", " setConfig paramdBundle == NULL");    
        }else{
            uKeyType = paramdBundle.getInt("key");
            int uValueType = paramdBundle.getInt("valuetype");
            // 1 means int, 2 long, 3 String and 4 boolean; any other valuetype is logged, yet the
            // call below still goes out with every value at its default.
            switch(uValueType){
            case 1:
                iValue = paramdBundle.getInt("value");
                break;
            case 2:
                // getLong returns a primitive that is boxed into Long here and turned back into a
                // long through DataUtil.longValueOf.
                Long temp = paramdBundle.getLong("value");
                lValue = DataUtil.longValueOf(temp);
                break;
            case 3:
                strValue = paramdBundle.getString("value");
                break;
            case 4:
                bValue = paramdBundle.getBoolean("value");
                break;
            default:
                AppLogger.error("ConfigProvider", " uValueType " + uValueType);
                break;
            }
            // When IPC is true the change is handed to VoipConfigStore and this method writes
            // nothing itself; otherwise it goes to this class's setter and so to the ttconfig or
            // ttkeynumber table.
            if(IPC){
                VoipConfigStore.setConfigValue(uKeyType, bValue, iValue, lValue, strValue);
            }else{
                setConfigValue(uKeyType, bValue, iValue, lValue, strValue); 
            }
        }
    }

    /**
     * Shorthand for putIntInTable on ttconfig; the nested synchronized call re-enters the class
     * lock the caller already holds.
     */
    public static synchronized void putInt(String key,int value){
        putIntInTable(key, value,"ttconfig");
    }
    
    /**
     * Opens the named table, updates one column of its _id 1 row and always closes the table in
     * finally; an exception is logged and the value is dropped. Any table passed here needs its
     * own row with _id 1 for the update to change anything.
     */
    public static synchronized void putIntInTable(String key,int value,String tabaleName){
        ContentValues values = new ContentValues();
        DatabaseTable table = new DatabaseTable(tabaleName, TTApp.appContext, 1); 
        try {
            values.put(key, value);
            table.updateRows(idSelection, values);
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " DBconfigPutInt " + e.getMessage());
        }finally{
            table.closeAll();
        }
    }
    
    /**
     * Same pattern as putIntInTable but fixed to ttconfig; setConfigValue uses it for update_time
     * and register_time.
     */
    public static synchronized void putLong(String key,long value){
        ContentValues values = new ContentValues();
        DatabaseTable table = new DatabaseTable("ttconfig", TTApp.appContext, 1); 
        try {
            values.put(key, value);
            table.updateRows(idSelection, values);
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " DBconfigPutLong " + e.getMessage());
        }finally{
            table.closeAll();
        }
    }
    
    /**
     * Routes to putStringInTable on ttconfig; a null value is stored as SQL NULL.
     */
    public static synchronized void putString(String key,String value){
        putStringInTable(key, value, "ttconfig");
    }
    
    /**
     * Writes one String column of the named table's _id 1 row, with the same open, update and
     * close-in-finally steps as putIntInTable.
     */
    public static synchronized void putStringInTable(String key,String value, String tableName){
        ContentValues values = new ContentValues();
        DatabaseTable table = new DatabaseTable(tableName, TTApp.appContext, 1); 
        try {
            values.put(key, value);
            table.updateRows(idSelection, values);
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " DBconfigPutString " + e.getMessage());
        }finally{
            table.closeAll();
        }
    }
    
    /**
     * Routes to putBooleanInTable on ttconfig.
     */
    public static synchronized void putBoolean(String key,boolean value){
        putBooleanInTable(key, value, "ttconfig");
    }
    
    /**
     * Same pattern for booleans; SQLite stores true and false as 1 and 0, which is what
     * loadAllConfig tests with == 1.
     */
    public static synchronized void putBooleanInTable(String key,boolean value,String tableName){
        ContentValues values = new ContentValues();
        DatabaseTable table = new DatabaseTable(tableName, TTApp.appContext, 1); 
        try {
            values.put(key, value);
            table.updateRows(idSelection, values);
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " DBconfigPutBoolean " + e.getMessage());
        }finally{
            table.closeAll();
        }
    }
    
    /**
     * Inserts the default row with _id 1 that every update in this class targets; columns not
     * listed here are left to the table's own definition. Booleans are written as 1 or 0, matching
     * the == 1 checks in loadAllConfig. It runs from loadAllConfig when the table is empty and
     * from clearConfig after the delete.
     */
    public static synchronized void insertUserConfig(Context context){
        AppLogger.debug("ConfigProvider", " insertUserConfig ");
        DatabaseTable table = new DatabaseTable("ttconfig", context, 1);
        ContentValues values  = new ContentValues();
        try {
        	// call_on_wifi defaults to 1 only when the device check in SystemUtils returns true,
        	// and to 0 otherwise.
        	boolean flag =  SystemUtils.isBambookPhone();
        	int callOnWifiDefault = 0;
        	if(flag){
        		callOnWifiDefault = 1;
        	}
            values.put("_id", 1);
            values.put("phonecontact_display", 1);
            values.put("simcontact_display", 1);
            values.put("assistant_display", 1);
            values.put("mode", SystemUtils.getDefaultSoundMode());
            values.put("update_time", 0);
            values.put("version", 2);
            values.put("firststart", 1);// 1 is true;
            values.put("location_posx", -1);
            values.put("location_posy", -1);
            values.put("location_posr", -1);
            values.put("keyboard_vibrate", 1);
            values.put("keyboard_sound", 1);
            values.put("incall_makesure", 1);
            values.put("tongtong_ring_type", 1);
            values.put("confrequent_display", 1);
            values.put("coninvite_display", 1);
            values.put("show_invite_dialog", 1);
            values.put("text_dimen", 1);
            values.put("show_in_setting", 1);
            values.put("show_network_contact_photo", 1);
            values.put("download_photo_in_wifi", 1);
            values.put("call_on_wifi", callOnWifiDefault);
            // Both token columns start from the same DataConfig.tokenSeed value; loadAllConfig
            // reads them back into localToken and localTokenBackup.
            values.put("local_token", DataConfig.tokenSeed);
            values.put("local_token_new", DataConfig.tokenSeed);
            values.put("tt_assist_hide", 0);
            values.put("prevent_crank_call", 1);
            // If the insert throws, the error is logged and no row is created, so later updates
            // using idSelection have no row to change.
            table.insertRow(values);
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " insertUserConfig " + e.getMessage());
        }finally{
            table.closeAll();
        }
    }
    
    /**
     * Writes one keyboard column in the _id 1 row of ttkeynumber; unlike the other string helpers
     * it takes no table name.
     */
    public static synchronized void putKeyNumber(String key,String value){
        ContentValues values = new ContentValues();
        DatabaseTable table = new DatabaseTable("ttkeynumber", TTApp.appContext, 1); 
        try {
            values.put(key, value);
            table.updateRows(idSelection, values);
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " DBconfigPutString " + e.getMessage());
        }finally{
            table.closeAll();
        }
    }
    
    /**
     * Loads counters and flags from the private "tmpcfg" SharedPreferences into AppPreferences
     * statics, each defaulting to 0 when missing. It reads no database and is not synchronized.
     */
    public static void loadTmpConfig(Context context){
        Context mContext = context;
        SharedPreferences preference = mContext.getSharedPreferences("tmpcfg", Context.MODE_PRIVATE);
        //是否需要上传统计的开关
        AppPreferences.unusedFlag = preference.getInt("NeedPostActive", 0);
        AppPreferences.needPostRegister = preference.getInt("NeedPostRegister", 0);
        AppPreferences.activeTime = preference.getInt("ActiveTime", 0);
        AppPreferences.installTime = preference.getInt("InstallTime", 0);
        // The flag is stored as an int, so only exactly 1 turns modeIsUserCfg on; 0, a missing
        // entry or any other number gives false.
        AppPreferences.modeIsUserCfg = (preference.getInt("mode_isusercfg", 0) == 1);
    }
    
    /**
     * Reads the first ttkeynumber row and fills AppPreferences.keyboardNumbers by position: column
     * 2 goes to key 114, column 3 to 115, and so on up to column 9 for 121. An empty table or a
     * null cursor leaves the map untouched.
     */
    public static synchronized void loadKeyNumberConfig(Context context){
        Cursor cursor = null;
        DatabaseTable table = new DatabaseTable("ttkeynumber", context, 2); 
        try {
                cursor = table.queryAll(null);
                if (cursor != null) {
                    AppLogger.debug("ConfigProvider", "getKeyNumberConfig Count:"+cursor.getCount());
                    if (cursor.moveToFirst()) {
                        AppPreferences.keyboardNumbers.put(114, cursor.getString(2));
                        AppPreferences.keyboardNumbers.put(115, cursor.getString(3));
                        AppPreferences.keyboardNumbers.put(116, cursor.getString(4));
                        AppPreferences.keyboardNumbers.put(117, cursor.getString(5));
                        AppPreferences.keyboardNumbers.put(118, cursor.getString(6));
                        AppPreferences.keyboardNumbers.put(119, cursor.getString(7));
                        AppPreferences.keyboardNumbers.put(120, cursor.getString(8));
                        AppPreferences.keyboardNumbers.put(121, cursor.getString(9));
                    }
                }
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " getStatisticConfig " + e.getMessage());
        }finally{
            // The cursor is closed before the table, so it is released even when reading threw.
            if(cursor != null){
                cursor.close();
            }
            table.closeAll();
        }
    }
    
    /**
     * Fills AppPreferences from the first ttconfig row by column position, so the table's column
     * order must match these indices; adding or moving a column shifts every later read. On an
     * empty table it inserts the defaults instead and leaves the static fields as they were for
     * this call.
     */
    public static synchronized void loadAllConfig(Context context){
        Cursor cursor = null;
        DatabaseTable table = new DatabaseTable("ttconfig", context, 2); 
        try {
                cursor = table.queryAll(null);
                if (cursor != null) {
                    AppLogger.error("ConfigProvider", "getAllCoinfig Count:"+cursor.getCount());
                    //第一次进来，插入一条默认数据
                    if (0 == cursor.getCount()) {
                        // insertUserConfig runs while this method still holds the class lock and
                        // an open cursor; the lock is reentrant, and the new default values reach
                        // AppPreferences only on a later load.
                        insertUserConfig(context);
                    }else{
                        if (cursor.moveToFirst()) {
                            // Booleans are read as getInt(n) == 1, so only a stored 1 gives true.
                            // Columns 27 and 30 are not read, and the time columns use getLong to
                            // match the long values putLong writes.
                            AppPreferences.ownName = cursor.getString(1);
                            AppPreferences.ownNumber = cursor.getString(2);
                            AppPreferences.phoneContactsDisplay = cursor.getInt(3) == 1;
                            AppPreferences.simContactsDisplay = cursor.getInt(4) == 1;
                            AppPreferences.assistantDisplay = cursor.getInt(5) == 1;
                            AppPreferences.lastImsi = cursor.getString(6);
                            AppPreferences.mode = cursor.getInt(7);
                            AppPreferences.updateInterval = cursor.getInt(8);
                            AppPreferences.updateTime = cursor.getLong(9);
                            AppPreferences.hasUpdate = cursor.getInt(10) == 1;
                            AppPreferences.registerCount = cursor.getInt(11);
                            AppPreferences.unusedCount = cursor.getInt(12);
                            AppPreferences.registerStatus = cursor.getInt(13) == 1;
                            AppPreferences.registerAreaNumber = cursor.getString(14);
                            AppPreferences.preferenceVersion = cursor.getInt(15);
                            AppPreferences.firstStart = cursor.getInt(16) == 1;
                            AppPreferences.unusedSlot = cursor.getInt(17);
                            AppPreferences.unusedSlotA = cursor.getInt(18);
                            AppPreferences.unusedSlotB = cursor.getInt(19);
                            AppPreferences.unusedSlotC = cursor.getInt(20);
                            AppPreferences.ipNumber = cursor.getString(21);
                            AppPreferences.keyboardVibrate = cursor.getInt(22) == 1;
                            AppPreferences.keyboardSound = cursor.getInt(23) == 1;
                            AppPreferences.incallMakesure = cursor.getInt(24) == 1;
                            AppPreferences.ringType = cursor.getInt(25);
                            AppPreferences.ringUri = cursor.getString(26);
                            AppPreferences.contactsInviteDisplay = cursor.getInt(28) == 1;
                            AppPreferences.inviteDialogShow = cursor.getInt(29) == 1;
                            AppPreferences.preferenceFlag = cursor.getInt(31);
                            AppPreferences.showMsgInSettings = cursor.getInt(32) == 1;
                            AppPreferences.showNetContactPhoto = cursor.getInt(33) == 1;
                            AppPreferences.downloadPhotoWifi = cursor.getInt(34) == 1;
                            AppPreferences.callWifi = cursor.getInt(35) == 1;
                            AppPreferences.registerTime = cursor.getLong(36);
                            AppPreferences.smsDesktopInform = cursor.getInt(37) == 1;
                            AppPreferences.smsTaskInform = cursor.getInt(38) == 1;
                            AppPreferences.localToken = cursor.getString(39);
                            AppPreferences.extraText = cursor.getString(40);
                            AppPreferences.ttMsgNtySound = cursor.getInt(41) == 1;
                            AppPreferences.ttMsgNtyVibrate = cursor.getInt(42) == 1;
                            AppPreferences.unusedToggleA = cursor.getInt(43) == 1;
                            AppPreferences.localTokenBackup = cursor.getString(44);
                            AppPreferences.ttAssistHide = cursor.getInt(45) == 1;
                            AppPreferences.preventCrankCall = cursor.getInt(46) == 1;
                            AppPreferences.smsTaskInformBeginHour = cursor.getInt(47);
                            AppPreferences.smsTaskInformBeginMinute = cursor.getInt(48);
                            AppPreferences.smsTaskInformEndHour = cursor.getInt(49);
                            AppPreferences.smsTaskInformEndMinute = cursor.getInt(50);
                            AppLogger.debug("ConfigProvider", "getAllCoinfig ownName:"+AppPreferences.ownName 
                                    + " ownNumber:"+AppPreferences.ownNumber 
                                    +" isPhoneContactsDisplay:"+AppPreferences.phoneContactsDisplay
                                    +" isSIMContactsDisplay:" + AppPreferences.simContactsDisplay
                                    +" isAssistantDisplay:" + AppPreferences.assistantDisplay
                                    +" imsi:"+AppPreferences.lastImsi
                                    +" mode:"+ AppPreferences.mode
                                    +" updateInterval:"+AppPreferences.updateInterval
                                    +" updateTime:"+AppPreferences.updateTime
                                    +" mbFristStart:"+AppPreferences.firstStart
                                    +" registerStatus:"+ AppPreferences.registerStatus
                                    +"isContactsInviteDisplay:"+AppPreferences.contactsInviteDisplay
                                    +"mShowMsgInSettingActivity:"+AppPreferences.showMsgInSettings
                                    +"mShowNetContactPhoto:"+AppPreferences.showNetContactPhoto
                                    +"mDownloadPhotoWifi:"+AppPreferences.downloadPhotoWifi
                                    );
                        }
                    }
                }
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " getAllCoinfig " + e.getMessage());
        }finally{
            if(cursor != null){
                cursor.close();
            }
            table.closeAll();
        }
    }
    
    /**
     * Deletes the config row and then recreates it with defaults; insertUserConfig runs after the
     * table is closed, whether or not the delete succeeded.
     */
    public static synchronized void clearConfig(Context context){
        AppLogger.debug("ConfigProvider", " ClearConfig ");
        DatabaseTable table = new DatabaseTable("ttconfig", context, 1); 
        try {
            // As an SQL WHERE clause, "1" is true for every row, so this clears the whole table
            // rather than only the _id 1 row.
            table.deleteRows("1");
        } catch (Exception e) {
            AppLogger.error("ConfigProvider", " ClearConfig " + e.getMessage());
        }finally{
            table.closeAll();
        }
        insertUserConfig(context);
    }
}
