/*
 * Persists VoipConfig in the single-row "ttvoipconfig" table. setConfigValue writes one column
 * chosen by a numeric key, using the same keys that VoipConfig's setters pass to DataCenter.
 * loadConfig reads the row back into VoipConfig.instance. When the table is empty, it seeds the
 * fields from the SharedPreferences store and inserts the first row. Both public methods
 * synchronize on the class, so a load and a write never overlap. insertDefaultConfig is called
 * only from loadConfig, so it runs under the same lock.
 */
package com.quararex.tt.voip;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.ConfigProvider;
import com.quararex.tt.dataprovider.DatabaseTable;
import com.quararex.tt.util.AppLogger;

public class VoipConfigStore {

	/**
	 * Only the argument that matches the column type is stored: bloginfo for keys 1, 4, 5, 7 and
	 * 8, strLoginInfo for keys 2 and 3, and uProtectTime for key 6.
	 */
	public synchronized static void setConfigValue(int uLoginType, boolean bloginfo,
	        int uProtectTime, long uStarttime, String strLoginInfo) {

        AppLogger.debug("VoipProvider",
                "setVoipConfigValue uKeyType:" + uLoginType + " strValue:" + strLoginInfo);

        switch(uLoginType)
        {
            case 1:
            {
                String key = "is_show_call_number";
                ConfigProvider.putBooleanInTable(key, bloginfo,"ttvoipconfig");
                break;
            }

            case 2:
            {
                String key = "callback_number";
                ConfigProvider.putStringInTable(key, strLoginInfo,"ttvoipconfig");
                break;
            }

            case 3:
            {
                String key = "callback_number2";
                ConfigProvider.putStringInTable(key, strLoginInfo,"ttvoipconfig");
                break;
            }

            case 4:
            {
                String key = "is_voip_open";
                ConfigProvider.putBooleanInTable(key, bloginfo,"ttvoipconfig");
                break;
            }

            case 5:
            {
                String key = "is_wifi_only";
                ConfigProvider.putBooleanInTable(key,bloginfo,"ttvoipconfig");
                break;
            }

            case 6:
            {
                String key = "update_time";
                ConfigProvider.putIntInTable(key,
                        uProtectTime,"ttvoipconfig");
                break;
            }

            case 7:
            {
                String key = "is_cache";
                ConfigProvider.putBooleanInTable(key, bloginfo,"ttvoipconfig");
                break;
            }
            case 8:
            {
                String key = "is_translink_open";
                ConfigProvider.putBooleanInTable(key, bloginfo,"ttvoipconfig");
                break;
            }
            // An unknown key is logged and nothing is written.
            default:
                AppLogger.error("VoipProvider", " uKeyType "+uLoginType);
                break;
        }
    }

	public synchronized static void loadConfig(Context context) {
        String sKey = "ttvoipconfig";
        DatabaseTable table = new DatabaseTable(sKey, context, 2);
        Cursor cur = null;
        try {
            cur = table.queryAll(null);
            if (cur != null) {
                AppLogger.debug("VoipProvider", "getVoipAllCoinfig Count:" + cur.getCount());
                // An empty table means nothing has been stored yet, so the fields are seeded from
                // SharedPreferences and that row is inserted, instead of reading.
                if (cur.getCount() == 0) {
                    insertDefaultConfig(context);
                } else if (cur.moveToFirst()) {

                    // Columns are read by index 1 to 8, so the table's column order must match
                    // these positions. An integer of 1 means true and any other value means false.
                    // Only the first row is read.
                    VoipConfig.instance.showCallNumber = cur.getInt(1) == 1;
                    VoipConfig.instance.callbackNumber = cur.getString(2);
                    VoipConfig.instance.callbackNumber2 = cur.getString(3);
                    VoipConfig.instance.voipOpen = cur.getInt(4) == 1;
                    VoipConfig.instance.wifiOnly = cur.getInt(5) == 1;
                    VoipConfig.instance.updateTime = cur.getInt(6);
                    VoipConfig.instance.cacheEnabled = cur.getInt(7) == 1;
                    VoipConfig.instance.translinkOpen = cur.getInt(8) == 1;
                }
            }

        } catch (Exception e) {
            // Failures are logged only, so fields assigned before the error keep their new values
            // and the rest keep their old ones.
            AppLogger.error("VoipProvider", " getVoipAllCoinfig " + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
            // Runs on every path, so the cursor and table are released even after an exception.
            table.closeAll();
        }
    }

	
	private static void insertDefaultConfig(Context context) {
        AppLogger.debug("VoipProvider", " insertVoipConfig ");

        DatabaseTable table = new DatabaseTable("ttvoipconfig", context, 1);
        ContentValues initalValues = new ContentValues();
        try {
            SharedPreferences settings = TTApp.appContext.getSharedPreferences(
                    VoipConfig.PREFS_NAME, Context.MODE_PRIVATE);

            // Defaults for absent keys match VoipConfig's field initializers: empty numbers,
            // wifiOnly true, and false or 0 for the rest.
            VoipConfig.instance.showCallNumber = settings.getBoolean("IsShowCallNumber", false);
            VoipConfig.instance.callbackNumber = settings.getString("strBackCallNumber", "");
            VoipConfig.instance.callbackNumber2 = settings.getString("strBackCallNumber2", "");
            VoipConfig.instance.voipOpen = settings.getBoolean("bVoipOpen", false);
            VoipConfig.instance.wifiOnly = settings.getBoolean("mIsOnlyWifi", true);
            VoipConfig.instance.updateTime = settings.getInt("UpdateTime", 0);
            VoipConfig.instance.cacheEnabled = settings.getBoolean("bCache", false);
            VoipConfig.instance.translinkOpen = settings.getBoolean("bTranslinkOpen", false);

            // A fixed _id of 1 keeps this as the single row. Booleans are stored as 1 or 0 to
            // match the == 1 test in loadConfig.
            initalValues.put("_id", 1);
            initalValues.put("is_show_call_number", VoipConfig.instance.showCallNumber ? 1 : 0);
            initalValues.put("callback_number", VoipConfig.instance.callbackNumber);
            initalValues.put("callback_number2", VoipConfig.instance.callbackNumber2);
            initalValues.put("is_voip_open", VoipConfig.instance.voipOpen ? 1 : 0);
            initalValues.put("is_wifi_only", VoipConfig.instance.wifiOnly ? 1 : 0);
            initalValues.put("update_time", VoipConfig.instance.updateTime);
            initalValues.put("is_cache", VoipConfig.instance.cacheEnabled ? 1 : 0);
            initalValues.put("is_translink_open", VoipConfig.instance.translinkOpen ? 1 : 0);
            table.insertRow(initalValues);
        } catch (Exception e) {
            AppLogger.error("VoipProvider", " insertVoipConfig " + e.getMessage());
        } finally {
            table.closeAll();
        }
    }
}
