/*
 * Holds two boolean switches, sound_open and vibrator_open, which both read as true until set to
 * false. The setters write synchronously with commit. clearAll empties the file, so both switches
 * go back to true.
 */
package com.quararex.tt.friend.actions;

import com.quararex.tt.TTApp;

/**
 * Static accessors over the private "makefrienddb" preferences file.
 */
public class MakeFriendPrefs
{

    public MakeFriendPrefs()
    {
    }

    public static void setSoundOpen(boolean open)
    {
        android.content.SharedPreferences.Editor editor = TTApp.appContext.getSharedPreferences("makefrienddb", android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean("sound_open", open);
        editor.commit();
    }

    public static boolean isSoundOpen()
    {
        // A missing key yields true, so sound counts as on for a fresh install or after clearAll.
        return TTApp.appContext.getSharedPreferences("makefrienddb", android.content.Context.MODE_PRIVATE).getBoolean("sound_open", true);
    }

    public static void setVibratorOpen(boolean open)
    {
        android.content.SharedPreferences.Editor editor = TTApp.appContext.getSharedPreferences("makefrienddb", android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean("vibrator_open", open);
        editor.commit();
    }

    public static boolean isVibratorOpen()
    {
        return TTApp.appContext.getSharedPreferences("makefrienddb", android.content.Context.MODE_PRIVATE).getBoolean("vibrator_open", true);
    }

    /**
     * Removes every key in the file, not just the two switches.
     */
    public static void clearAll()
    {
        android.content.SharedPreferences.Editor editor = TTApp.appContext.getSharedPreferences("makefrienddb", android.content.Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * This value is not stored in the preferences file. It starts at -1 each time the process
     * starts, and clearAll does not reset it.
     */
    public static long lastSyncTime = -1L;

}
