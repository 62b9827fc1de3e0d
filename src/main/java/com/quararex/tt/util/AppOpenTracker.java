/*
 * Keeps a record of app opens, at most one a day, in ConfigStore. recordAppOpen compares the
 * current time in seconds with the stored last open, and once a day has passed it stores the new
 * time and appends it to a JSON array of open times.
 */
package com.quararex.tt.util;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.account.ConfigStore;

import org.json.JSONArray;
import org.json.JSONException;

public class AppOpenTracker {

    
    public static void recordAppOpen() {
        long now = DataUtil.currentTimeSeconds();
        long lastOpenTime = getLastOpenTime();
        
        // Stored times are seconds while daysBetween is given milliseconds, hence the
        // multiplication by 1000 on both sides.
        if (TimeFormatter.daysBetween(lastOpenTime * 1000, now * 1000) < 1) {
            return;
        }

        saveOpenTime(now);
        appendOpenDetail(now);
        
    }
    
    private static void saveOpenTime(long now) {
        ConfigStore.setLongPref("tt_open_time", now);
    }

    public static JSONArray getOpenDetails() {
        // Stays null when the stored text does not parse as a JSON array, as with the empty string
        // written by clearOpenDetails; appendOpenDetail then starts a fresh array.
        JSONArray arr = null;
        try {
            arr = new JSONArray(ConfigStore.getStringPref("tt_open_detail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }
    
    private static JSONArray appendOpenDetail(long openTime) {
        JSONArray arr = getOpenDetails();
        
        if (arr == null) {
            arr = new JSONArray();
        }
        
        arr.put(openTime);
        ConfigStore.setStringPref("tt_open_detail", arr.toString());
        
        return arr;
    }
    
    public static void clearOpenDetails() {
        ConfigStore.setStringPref("tt_open_detail", "");
    }
    
    private static long getLastOpenTime() {
        return ConfigStore.getLongPref("tt_open_time");
    }
}
