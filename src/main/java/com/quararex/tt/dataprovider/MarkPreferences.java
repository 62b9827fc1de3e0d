/*
 * Reads and writes flags and the saved app version in the private "mark_preferences"
 * SharedPreferences file, returning false or 0 for keys never written.
 */
package com.quararex.tt.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.util.AppLogger;

import java.util.Iterator;
import java.util.List;

public class MarkPreferences
{
    private static final String MARK_PREFERENCES = "mark_preferences";

    public static void setMark(Context activity, String name, boolean enabled)
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(MARK_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean(name, enabled);
        editor.commit();
    }
    
    /**
     * Stores each entry, which must be a MarkEntry, under its name, then empties the caller's list
     * and saves the current app version code under "tt_version", which MarkProvider reads back.
     */
    public static void storeMarks(Context ctx, List entries)
    {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(MARK_PREFERENCES, Context.MODE_PRIVATE).edit();
        for (Iterator iter = entries.iterator(); iter.hasNext();)
        {
            MarkEntry entry = (MarkEntry) iter.next();
            editor.putBoolean(entry.getName(), entry.getEnabled());
        }
        entries.clear();
        int vc = DataUtil.getAppVersionCode();
        AppLogger.error("MarkPreferences","storeSharedDataVersion versionCode = "+vc);
        // The single commit sits inside this check, so when the version code reads 0 none of the
        // puts are saved, marks included.
        if(vc != 0)
        {
        	editor.putInt("tt_version", DataUtil.getAppVersionCode());
        	editor.commit();
        }
    }

    public static boolean isMarked(Context ctx, String pref)
    {
        return ctx.getSharedPreferences(MARK_PREFERENCES, Context.MODE_PRIVATE).getBoolean(pref, false);
    }
    
    public static int getMarkInt(Context ctx, String pref)
    {
        return ctx.getSharedPreferences(MARK_PREFERENCES, Context.MODE_PRIVATE).getInt(pref, 0);
    }
    
    public static boolean getMarkBoolean(Context ctx, String pref,boolean default_value)
    {
        return ctx.getSharedPreferences(MARK_PREFERENCES, Context.MODE_PRIVATE).getBoolean(pref, default_value);
    }
}
