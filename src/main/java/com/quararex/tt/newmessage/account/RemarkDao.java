/*
 * Keeps user remarks in a SharedPreferences file keyed by the user id as a decimal string,
 * mirrored in a static map. setContext must be called before getAllRemarks, removeRemark or
 * saveRemark, while clearRemarks uses the application context instead. hasRemark consults only the
 * map, so it reflects what was loaded or saved in this process.
 */
package com.quararex.tt.newmessage.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.TTApp;

import java.util.HashMap;
import java.util.Map;

public class RemarkDao
{
    static Map remarkCache       = new HashMap();
    private static Context context;

    public static Map getAllRemarks()
    {
        SharedPreferences preferences = context.getSharedPreferences("TTRemarkDao",
                Context.MODE_PRIVATE);
        try
        {
            // Replaces the cache with the full contents of the preferences; on an exception the
            // previous map is returned.
            remarkCache = preferences.getAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return remarkCache;
    }

    public static void removeRemark(long userId)
    {

        if (remarkCache != null)
            remarkCache.remove(String.valueOf(userId));

        SharedPreferences preferences = context.getSharedPreferences("TTRemarkDao",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The key is the decimal id, the same form String.valueOf gives the cache key.
        editor.remove(userId + "");
        editor.commit();

    }

    public static void saveRemark(long userId, String name)
    {

        if (remarkCache == null)
            remarkCache = new HashMap();
        // String keys match those returned by getAll and looked up by hasRemark.
        remarkCache.put(String.valueOf(userId), name);
        SharedPreferences preferences = context.getSharedPreferences("TTRemarkDao",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(userId + "", name);
        editor.commit();
    }

    public static void setContext(Context ctx)
    {
        context = ctx;
    }

    public static void clearRemarks()
    {
        if (remarkCache != null)
        {
            remarkCache.clear();
        }
        SharedPreferences preferences = TTApp.appContext.getSharedPreferences("TTRemarkDao",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean hasRemark(long userId)
    {
        if (remarkCache != null)
        {
            // A null cache reads as no remark.
            return remarkCache.containsKey(String.valueOf(userId));
        }

        return false;
    }

}
