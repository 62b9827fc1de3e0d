/*
 * Keeps app settings in the private SharedPreferences file "TTXmlConfig" and mirrors them in
 * static fields. loadFromPrefs stores the Context and fills the named fields from their keys;
 * getters then return the fields without touching disk. Each named setter assigns its field first
 * and then commits the same key synchronously. Beside the named fields, getLongPref, getStringPref
 * and getBooleanPref read any key once and cache it in a per-type map, and setLongPref and
 * setStringPref write through those maps. loadFromPrefs must run before any setter or generic
 * accessor, because all of them use the stored context.
 */
package com.quararex.tt.newmessage.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.TTApp;

import java.util.HashMap;

public class ConfigStore
{

    public ConfigStore()
    {
    }

    /**
     * Until this runs, getters return the field initializers, and every method that uses context
     * would throw NullPointerException, since context is still null.
     */
    public static void loadFromPrefs(Context ctx)
    {
        context = ctx;
        // Mode 0 is Context.MODE_PRIVATE; the defaults passed below apply only to keys that were
        // never written.
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        // One try covers every read: if a key holds a value of another type, its getter throws
        // ClassCastException, the rest of the list is skipped, and those later fields keep their
        // earlier values.
        try
        {
            checkMsgPicUrl = prefs.getString("CheckMsgPicURL", "");
            uploadMsgPicUrl = prefs.getString("UploadMsgPicURL", "");
            completeFriendKey = prefs.getBoolean("CompleteFriendKey", false);
            firstRunningIntroduce = prefs.getBoolean("first_running_introduce", true);
            firstRunningFunction = prefs.getBoolean("first_running_function", true);
            firstTtcallShown = prefs.getBoolean("first_ttcall_shown", false);
            feedFirstImid = prefs.getLong("feed_first_imid", 0L);
            feedFirstFeedid = prefs.getString("feed_first_feedid", "");
            firstContactTip = prefs.getBoolean("first_contact_tip", true);
            firstGroupTip = prefs.getBoolean("first_group_tip", true);
            firstTtCall = prefs.getBoolean("first_tt_call", true);
            needGetGroupmsgList = prefs.getBoolean("is_need_get_groupmsg_list", false);
            maskWordVersion = prefs.getInt("mask_word_version", 1);
            maskWordUpdateTime = prefs.getLong("mask_word_update_time", 0L);
            groupInfoUpdateTime = prefs.getLong("group_info_update_time", 0L);
            snsLastCreateTime = prefs.getLong("sns_last_create_time", 0L);
            lastRegTelnum = prefs.getLong("last_reg_telnum", 0L);
            speakOpen = prefs.getBoolean("speak_open", true);
            favorAddList = prefs.getString("favor_add_list", "");
            favorDelList = prefs.getString("favor_del_list", "");
            updateRecommandPublicTime = prefs.getLong("UpdateRecommandPublicTime", 0L);
            recommandPublicListKey = prefs.getString("RecommandPublicListKey", "");
            publicExplorerSize = prefs.getInt("public_explorer_size", 2);
            addFriendTips = prefs.getBoolean("add_friend_tips", true);
            snsIgnoreTips = prefs.getBoolean("sns_ignore_tips", true);
            snsBlackTips = prefs.getBoolean("sns_black_tips", true);
            tipsBannerUpdateTime = prefs.getLong("tips_banner_update_time", 0L);
            snGetStrshowTime = prefs.getLong("sn_get_strshow_time", 0L);
            snsStrShow = prefs.getBoolean("sns_str_show", false);
            snGetBlacklistTime = prefs.getLong("sn_get_blacklist_time", 0L);
            snGetNoseelistTime = prefs.getLong("sn_get_noseelist_time", 0L);
            snsShareWx = prefs.getBoolean("sns_share_wx", false);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag in memory and persists false; only loadFromPrefs reading a file without the
     * key brings it back to true.
     */
    public static void markFirstRunningIntroduceDone()
    {
        firstRunningIntroduce = false;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_running_introduce", false);
        // commit() writes on the calling thread and its boolean result is ignored, so if it
        // returns false the field and the file differ until the next load.
        editor.commit();
    }

    public static void markFirstRunningFunctionDone()
    {
        firstRunningFunction = false;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_running_function", false);
        editor.commit();
    }

    public static void setCompleteFriendKey(boolean Key)
    {
        completeFriendKey = Key;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("CompleteFriendKey", completeFriendKey);
        editor.commit();
    }

    public static boolean isCompleteFriendKey()
    {
        return completeFriendKey;
    }

    public static String getCheckMsgPicUrl()
    {
        return checkMsgPicUrl;
    }

    public static String getUploadMsgPicUrl()
    {
        return uploadMsgPicUrl;
    }

    public static boolean isFirstContactTip()
    {
        return firstContactTip;
    }

    public static boolean isFirstGroupTip()
    {
        return firstGroupTip;
    }

    /**
     * Only ever sets the flag to true; no setter in this class resets it to false.
     */
    public static void setNeedGetGroupmsgList()
    {
        needGetGroupmsgList = true;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_need_get_groupmsg_list", true);
        editor.commit();
    }

    public static boolean isNeedGetGroupmsgList()
    {
        return needGetGroupmsgList;
    }

    public static long getFeedFirstImid()
    {
        return feedFirstImid;
    }

    public static String getFeedFirstFeedid()
    {
        return feedFirstFeedid;
    }

    /**
     * A hit returns the cached value; a miss reads the key with default 0 and caches it. Once
     * cached, writes to the same key through the named setters here are not seen, since they do
     * not touch longCache.
     */
    public static long getLongPref(String key)
    {
        long value = 0L;
        if(longCache.containsKey(key))
        {
            value = ((Long)longCache.get(key)).longValue();
        } else
        {
            SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
            try
            {
                // On ClassCastException the value stays 0 and nothing is cached, so the next call
                // reads the file again.
                value = prefs.getLong(key, 0L);
                longCache.put(key, Long.valueOf(value));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String getStringPref(String key)
    {
        String value = "";
        // A key set to null through setStringPref is cached as null and containsKey still matches,
        // so this returns null rather than "".
        if(stringCache.containsKey(key))
        {
            value = (String)stringCache.get(key);
        } else
        {
            SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
            try
            {
                value = prefs.getString(key, "");
                stringCache.put(key, value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * The default counts only on the first lookup of a key: a first call ("k", true) on a missing
     * key caches true, and a later call ("k", false) still returns true. With no boolean setter,
     * this cache is filled only by reads.
     */
    public static Boolean getBooleanPref(String key, boolean defValue)
    {
        Boolean value = Boolean.valueOf(defValue);
        if(booleanCache.containsKey(key))
        {
            value = (Boolean)booleanCache.get(key);
        } else
        {
            SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
            try
            {
                value = Boolean.valueOf(prefs.getBoolean(key, defValue));
                booleanCache.put(key, value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static void setLongPref(String key, long value)
    {
        // The cache takes the new value before the commit, so a following getLongPref returns it
        // whatever commit returns.
        longCache.put(key, Long.valueOf(value));
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setStringPref(String key, String value)
    {
        stringCache.put(key, value);
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static int getMaskWordVersion()
    {
        return maskWordVersion;
    }

    public static void setMaskWordVersion(int wordVersion)
    {
        maskWordVersion = wordVersion;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mask_word_version", wordVersion);
        editor.commit();
    }

    public static long getMaskWordUpdateTime()
    {
        return maskWordUpdateTime;
    }

    public static void setMaskWordUpdateTime(long updateTime)
    {
        maskWordUpdateTime = updateTime;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("mask_word_update_time", updateTime);
        editor.commit();
    }

    public static boolean isFirstTtcallShown()
    {
        return firstTtcallShown;
    }

    public static boolean isFirstTtCall()
    {
        return firstTtCall;
    }

    public static boolean isSpeakOpen()
    {
        return speakOpen;
    }

    /**
     * Uses TTApp.appContext rather than the stored context, so it does not depend on
     * loadFromPrefs. It empties the file but resets only groupInfoUpdateTime in memory; the other
     * fields and the three caches keep their values until loadFromPrefs runs again.
     */
    public static void clearAll()
    {
        SharedPreferences prefs = TTApp.appContext.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        groupInfoUpdateTime = 0L;
    }

    public static long getSnsLastCreateTime()
    {
        return snsLastCreateTime;
    }

    public static void setSnsLastCreateTime(long createTime)
    {
        snsLastCreateTime = createTime;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("sns_last_create_time", createTime);
        editor.commit();
    }

    public static long getLastRegTelnum()
    {
        return lastRegTelnum;
    }

    public static void setLastRegTelnum(long tellnum)
    {
        lastRegTelnum = tellnum;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_reg_telnum", lastRegTelnum);
        editor.commit();
    }

    public static String getFavorAddList()
    {
        return favorAddList;
    }

    /**
     * The favor lists are stored as single strings; this class neither splits nor checks their
     * format.
     */
    public static void setFavorAddList(String list)
    {
        favorAddList = list;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString("favor_add_list", favorAddList);
        editor.commit();
    }

    public static String getFavorDelList()
    {
        return favorDelList;
    }

    public static void setFavorDelList(String list)
    {
        favorDelList = list;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString("favor_del_list", favorDelList);
        editor.commit();
    }

    public static long getUpdateRecommandPublicTime()
    {
        return updateRecommandPublicTime;
    }

    /**
     * Set by the recommendation update thread to System.currentTimeMillis() right after it stores
     * a new list key.
     */
    public static void setUpdateRecommandPublicTime(long updatetime)
    {
        updateRecommandPublicTime = updatetime;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("UpdateRecommandPublicTime", updatetime);
        editor.commit();
    }

    public static String getRecommandPublicListKey()
    {
        return recommandPublicListKey;
    }

    /**
     * The recommendation update thread writes ids joined with '|', for example "5|9|12".
     */
    public static void setRecommandPublicListKey(String listKey)
    {
        recommandPublicListKey = listKey;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString("RecommandPublicListKey", listKey);
        editor.commit();
    }

    public static int getPublicExplorerSize()
    {
        return publicExplorerSize;
    }

    public static boolean isAddFriendTips()
    {
        return addFriendTips;
    }

    public static void setAddFriendTips(boolean bval)
    {
        addFriendTips = bval;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("add_friend_tips", addFriendTips);
        editor.commit();
    }

    public static boolean isSnsIgnoreTips()
    {
        return snsIgnoreTips;
    }

    public static boolean isSnsBlackTips()
    {
        return snsBlackTips;
    }

    public static long getSnGetStrshowTime()
    {
        return snGetStrshowTime;
    }

    public static void setSnGetStrshowTime(long time)
    {
        snGetStrshowTime = time;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("sn_get_strshow_time", snGetStrshowTime);
        editor.commit();
    }

    public static boolean isSnsStrShow()
    {
        return snsStrShow;
    }

    public static void setSnsStrShow(boolean bvalue)
    {
        snsStrShow = bvalue;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sns_str_show", snsStrShow);
        editor.commit();
    }

    public static long getSnGetBlacklistTime()
    {
        return snGetBlacklistTime;
    }

    public static void setSnGetBlacklistTime(long time)
    {
        snGetBlacklistTime = time;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("sn_get_blacklist_time", snGetBlacklistTime);
        editor.commit();
    }

    public static long getSnGetNoseelistTime()
    {
        return snGetNoseelistTime;
    }

    public static void setSnGetNoseelistTime(long time)
    {
        snGetNoseelistTime = time;
        SharedPreferences prefs = context.getSharedPreferences("TTXmlConfig", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("sn_get_noseelist_time", snGetNoseelistTime);
        editor.commit();
    }

    /**
     * Assigned only by loadFromPrefs; all setters and generic accessors read through it.
     */
    private static Context context;
    /**
     * The initializers below are what getters return before loadFromPrefs has run.
     */
    private static String checkMsgPicUrl = "";
    private static String uploadMsgPicUrl = "";
    private static boolean completeFriendKey = false;
    private static boolean firstRunningIntroduce = true;
    private static boolean firstRunningFunction = true;
    private static boolean firstTtcallShown = false;
    private static boolean firstContactTip = true;
    private static boolean firstGroupTip = true;
    private static boolean needGetGroupmsgList = false;
    private static long feedFirstImid = 0L;
    private static String feedFirstFeedid = "";
    private static int maskWordVersion = 1;
    private static boolean firstTtCall = true;
    private static long maskWordUpdateTime = 0L;
    private static long groupInfoUpdateTime = 0L;
    private static long snsLastCreateTime = 0L;
    private static long lastRegTelnum = 0L;
    private static boolean speakOpen = true;
    private static String favorAddList = "";
    private static String favorDelList = "";
    private static long updateRecommandPublicTime = 0L;
    private static String recommandPublicListKey = "";
    private static int publicExplorerSize = 2;
    private static boolean addFriendTips = true;
    private static boolean snsIgnoreTips = true;
    private static boolean snsBlackTips = true;
    private static long tipsBannerUpdateTime = 0L;
    private static long snGetStrshowTime = 0L;
    private static boolean snsStrShow = true;
    private static long snGetBlacklistTime = 0L;
    private static long snGetNoseelistTime = 0L;
    private static boolean snsShareWx = false;
    /**
     * Per-type caches for the generic accessors, keyed by preference key; they are separate from
     * the named fields above and nothing in this class clears them.
     */
    private static HashMap longCache = new HashMap();
    private static HashMap stringCache = new HashMap();
    private static HashMap booleanCache = new HashMap();

}
