/*
 * Reads settings from the mysettings SharedPreferences file through a singleton that holds the
 * Context given to init. Only mode has a writer here; every other value is read with a default for
 * when its key is absent. getInstance returns null until init runs. The methods' own Context
 * parameters are ignored in favour of the stored one.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.R;

public class MySettingsPreferences {

    private final Context context;

    private static MySettingsPreferences instance;

    private MySettingsPreferences(Context context) {
        this.context = context;
    }

    public static MySettingsPreferences getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new MySettingsPreferences(context);
    }

    /**
     * commit writes synchronously. getMode returns the caller's defaultMode until this has run at
     * least once.
     */
    public void setMode(Context context, int mode) {
        SharedPreferences pref = this.context
                .getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("mode", mode);
        editor.commit();
    }

    public int getMode(Context context, int defaultMode) {
        SharedPreferences pref = this.context
                .getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        return pref.getInt("mode", defaultMode);
    }

    /**
     * When no name is stored, falls back to the contactscard_myself_name string resource, resolved
     * through the stored Context.
     */
    public String getMyName(Context context) {
        SharedPreferences pref = this.context
                .getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        String name = this.context.getResources().getString(R.string.contactscard_myself_name);
        return pref.getString("name", name);
    }

    public boolean isRegisterStatus() {
        boolean ret;
        SharedPreferences pref = context.getSharedPreferences("mysettings",
                Context.MODE_PRIVATE);
        // Defaults to false when the key is absent.
        ret = pref.getBoolean("registerstatus", false);
        AppLogger.debug("PreferencesUtils", " getRegisterStatus " + ret);
        return ret;
    }

    public String getMyNumber(Context context) {
        SharedPreferences pref = this.context
                .getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        return pref.getString("number", null);
    }

    public boolean getPhoneContactsDisplay(Context context) {
        SharedPreferences pref = this.context
                .getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        // Reads the key phoneContcats exactly as spelled here, defaulting to true when it is
        // absent.
        return pref.getBoolean("phoneContcats", true);
    }

    public String getImsi(Context context) {
        SharedPreferences pref = this.context
                .getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        return pref.getString("imsi", null);
    }

    public int getUpdateType(Context context) {
        SharedPreferences pref = this.context
                .getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        // Defaults to 0 for the update type and, in getUpdateTime, 0 for the time when the key is
        // absent.
        return pref.getInt("updateType", 0);
    }

    public long getUpdateTime(Context context) {
        SharedPreferences pref = this.context
                .getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        return pref.getLong("updateTime", 0);
    }

    public boolean isNeedUpdate(Context context) {
        SharedPreferences pref = this.context
                .getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        return pref.getBoolean("needUpdate", false);
    }
}
