/*
 * Keeps the app's self-update state in the "ttupdate_preferences" SharedPreferences file and
 * reports the outcome of an update attempt to a server. Callers record a pending update with
 * markUpdating or setUpdatingTarget before installing. On the next process start, init calls
 * recoverUpdateState, which compares the stored version codes with the running one, counts
 * failures per target version and can post the result. The forced-update settings (obligate
 * version, begin flag, deadline) are stored separately and combined by needForceUpdate. The
 * obligate version and the changelog are also cached in static fields, so all state is
 * process-wide.
 */
package com.quararex.tt.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;
import com.quararex.tt.download2.HttpHelper;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.download2.UpdateCallback;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

public class NetworkUtil
{
      /**
       * Set by the first init call, so the first-run check and update recovery run at most once
       * per process.
       */
      public static boolean initialized = false; //flag of init or not
      
      /**
       * Cache for getObligateUpdate: once true, obligateUpdate is returned without reading
       * preferences again.
       */
      private static boolean obligateUpdateLoaded = false; //flag of obligate update loaded or not
      private static int obligateUpdate = 0; //obligate update version code
      
      public static boolean needUpdate = false;
      
      /**
       * Cache for getChangelog, with the same lazy-load rule as obligateUpdateLoaded.
       */
      private static boolean changelogLoaded = false; //flag of changelog loaded or not
      private static String changelog; //changlog
       
      /**
       * 上报APK下载结果
       */ 
      private static void sendUpdateResult(int status, String transId, long time) 
      {
            // Called only from recoverUpdateState, and only when go_market is stored as false; the
            // post's result is not checked.
            String url = buildUpdateResultUrl(status, transId, time);
            AppLogger.debug("UpdateProvider", "sendUpdateResult " + url);
            HttpHelper httpHelper = new HttpHelper();
            httpHelper.postUrl(url);
      }
      
      /**
       * 初始化更新网络
       */
      public static void init(Context context) 
      {
            if(!initialized) 
            {
                  initialized = true;
                  // update_time is 0 only when nothing has been saved, so a fresh install records
                  // the current time and has no pending update to recover.
                  long time = getUpdateTime(context);
                  if(time == 0)
                  {
                        saveUpdateTime(context, System.currentTimeMillis());
                  }
                  else
                  {// 恢复更新状态
                        // On later starts, recovery consumes any is_updating mark left before an
                        // install and clears it.
                        recoverUpdateState(context);
                  }
            }
      }
      
      /**
       * 保存强制更新最后终止时间
       */
      public static void setForceTime(Context context, long time) 
      {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                  "ttupdate_preferences", Context.MODE_PRIVATE).edit();
            // needForceUpdate reads this value as seconds and multiplies it by 1000 before
            // comparing it with the millisecond clock.
            editor.putLong("forcetime", time);
            editor.commit();
      }
      
      /**
       * 标记正在更新
       * @param context
       */
      public static void markUpdating(Context context, UpdateCallback callback)
      {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                  "ttupdate_preferences", Context.MODE_PRIVATE).edit();
            // This mark and the codes below are read back by recoverUpdateState on the next init,
            // which decides whether the install took effect.
            editor.putBoolean("is_updating", true);
            int curVersion = DataUtil.getAppVersionCode();
            editor.putInt("cur_version", curVersion);
            // A null callback stores an empty transaction id and target 0, so recovery then judges
            // success only by a change from cur_version, and no retry counter is touched.
            if(callback == null)
            {
                  editor.putString("trans_id", "");
                  editor.putInt("tar_version", 0);
            }
            else
            {
                  editor.putString("trans_id", callback.transId);
                  editor.putInt("tar_version", callback.intVerCode);
            }
            editor.commit();
      }
      
      /**
       * 保存更新文档
       */
      public static void setChangelog(Context context, String changelog) 
      {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                  "ttupdate_preferences", Context.MODE_PRIVATE).edit();
            editor.putString("changelog", changelog);
            editor.commit();
            // The cache is refreshed only after the commit, so getChangelog returns the text just
            // stored.
            NetworkUtil.changelog = changelog;
      }
      
      /**
       * 标记正在更新，同时记录更新相关信息
       */
      public static void setUpdatingTarget(Context context, String transId, int tarVersion)
      {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                  "ttupdate_preferences", Context.MODE_PRIVATE).edit();
            // Writes the same keys as markUpdating, but takes the transaction id and target
            // version directly instead of from a callback.
            editor.putBoolean("is_updating", true);
            int curVersion = DataUtil.getAppVersionCode();
            editor.putInt("cur_version", curVersion);
            editor.putString("trans_id", transId);
            editor.putInt("tar_version", tarVersion);
            editor.commit();
      }
      
      /**
       * 是否主动跳转更新
       */
      public static void setGoMarket(Context context, boolean goMarket) 
      {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                  "ttupdate_preferences", Context.MODE_PRIVATE).edit();
            // recoverUpdateState reads this with a default of true, so the result report is sent
            // only when false has been stored.
            editor.putBoolean("go_market", goMarket);
            editor.commit();
      }
      
      /**
       * 记录sms更新版本号
       * @return 是否发生了更新
       */
      public static boolean setSmsVersion(Context context, int verCode) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    "ttupdate_preferences", Context.MODE_PRIVATE);
            // An absent value reads as 0, so a first call with verCode 0 returns false and writes
            // nothing.
            int oldVersion = sharedPrefs.getInt("sms_version", 0);
            if(oldVersion != verCode) 
            {
                  SharedPreferences.Editor editor = sharedPrefs.edit();
                  editor.putInt("sms_version", verCode);
                  editor.commit();
                  return true;
            }
            return false;
      }
      
      /**
       * 获取时间
       * @param context
       */
      public static long getUpdateTime(Context context)
      {
            // A return of 0 means no time was ever saved; init uses this to detect the first run.
            return context.getSharedPreferences("ttupdate_preferences",
                    Context.MODE_PRIVATE).getLong("update_time", 0);
      }
      
      /**
       * 构建上报URL
       */
      private static String buildUpdateResultUrl(int status, String transId, long time) 
      {
            // The status, transaction id, channel, time, device id, own number and network type
            // are appended as query parameters in that order.
            StringBuilder strBuilder = new StringBuilder("https://update.example/updown/apkdown");
            strBuilder.append("?uTransId=").append(transId);
            strBuilder.append("&ustatisticResult=").append(status);
            strBuilder.append("&updatesource=").append(SystemUtils.getChannelId());
            strBuilder.append("&updatetime=").append(time);
            strBuilder.append("&mac=").append(SystemUtils.getImei());
            strBuilder.append("&mobile=")
                .append(AppPreferences.getInstance().getOwnNumber((Context) null));
            strBuilder.append("&nettype=").append(NetWorkUtil.getNetWorkType());
            String url = strBuilder.toString();
            AppLogger.debug("UpdateProvider", "enCodeUpdateResult " + url);
            return url;
      }
      
      /**
       * 保存强更版本
       */
      public static void setObligateUpdate(Context context, int verCode) 
      {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                      "ttupdate_preferences", Context.MODE_PRIVATE).edit();
            // 0 removes the key, and a missing key reads back as 0, so both forms mean no forced
            // version.
            if(verCode == 0)
                  editor.remove("obligate_update");
            else
                  editor.putInt("obligate_update", verCode);
            editor.commit();
            // Keeps the cache in step with the stored value, so later reads match without
            // reloading.
            obligateUpdate = verCode;
      }
      
      /**
       * 保存当前更新时间
       */
      private static void saveUpdateTime(Context context, long updateTime)
      {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                  "ttupdate_preferences", Context.MODE_PRIVATE).edit();
            editor.putLong("update_time", updateTime);
            editor.commit();
      }

      
      /**
       * 保存强制更新标志
       * @param context
       */
      public static void setBeginForce(Context context, int bForce) 
      {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "ttupdate_preferences", Context.MODE_PRIVATE).edit();
            editor.putInt("beginforce", bForce);
            editor.commit();
      }
      
      /**
       * APP是否需要强制更新
       * @param context
       */
      public static boolean needForceUpdate(Context context) 
      {
            // A forced update needs a trigger (the begin flag, or a passed deadline) and an
            // obligate version newer than the running one.
            int versionCode = DataUtil.getAppVersionCode();
            int obligateVersionCode = getObligateUpdate(context);
            int bForce = getBeginForce(context);
            long forceTime = getForceTime(context);
            long curTime = System.currentTimeMillis();
            
            // Example: running version 5, obligate 7, beginforce 0 and forcetime 1000 give a
            // deadline of 1,000,000 ms, so any later clock returns true. With obligate 0 or a
            // running version of 7 or more, the result is false whatever the trigger.
            if((bForce != 0 || (forceTime != 0 && curTime > forceTime * 1000)) && 
                  obligateVersionCode != 0 && 
                  versionCode < obligateVersionCode) 
                  return true;
            else
                  return false;
      }
      
      /**
       * 获取强制更新版本号
       */
      public static int getObligateUpdate(Context context) 
      {
            // Reads preferences only on the first call; later calls return the cached value or the
            // one set by setObligateUpdate.
            if(!obligateUpdateLoaded) 
            {
                  obligateUpdateLoaded = true;
                  int versionCode = context.getSharedPreferences("ttupdate_preferences",
                        Context.MODE_PRIVATE).getInt("obligate_update", 0);
                  obligateUpdate = versionCode;
            }
            return obligateUpdate;
      }
      
      /**
       * 获取更新失败次数
       */
      public static int getTryTime(Context context, int targetVer)
      {
            // Each target version has its own counter key, for example "try_time_12";
            // recoverUpdateState increments it on failure and removes it on success.
            return context.getSharedPreferences("ttupdate_preferences",
                  Context.MODE_PRIVATE).getInt("try_time_" + targetVer, 0);
      }
      
      /**
       * 获取更新文档
       */
      public static String getChangelog(Context context) 
      {
            // The first call loads the stored text, or "" if none exists, and later calls return
            // the cached field.
            if(!changelogLoaded) 
            {
                  changelogLoaded = true;
                  SharedPreferences sharedPrefs = context.getSharedPreferences("ttupdate_preferences",
                        Context.MODE_PRIVATE);
                  String changelog = sharedPrefs.getString("changelog", "");
                  NetworkUtil.changelog = changelog;
            }
            return changelog;
      }
      
      /**
       * 获取强制更新最后终止时间
       */
      public static long getForceTime(Context context)
      {
            return context.getSharedPreferences("ttupdate_preferences",
                  Context.MODE_PRIVATE).getLong("forcetime", 0L);
      }
      
      /**
       * 获取强制更新标志
       */
      public static int getBeginForce(Context context) 
      {
            return context.getSharedPreferences("ttupdate_preferences",
                    Context.MODE_PRIVATE).getInt("beginforce", 0);
      }
      
      /**
       * 恢复更新状态，检查是否更新上报
       * @param context
       */
      private static void recoverUpdateState(Context context)
      {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                   "ttupdate_preferences", Context.MODE_PRIVATE);
            // Written by markUpdating or setUpdatingTarget before an install; false means there is
            // nothing to recover.
            boolean isUpdating = sharedPrefs.getBoolean("is_updating", false);
            AppLogger.debug("UpdateProvider", "isUpdating " + isUpdating);
            if(isUpdating)
            {
                  // Edits are batched in the editor and committed once at the end; reads below use
                  // sharedPrefs and see only the committed values.
                  SharedPreferences.Editor editor = sharedPrefs.edit();
                  editor.putBoolean("is_updating", false);
                  int curVersion = sharedPrefs.getInt("cur_version", 0);
                  int tarVersion = sharedPrefs.getInt("tar_version", 0);
                  int newVersion = DataUtil.getAppVersionCode();
                  
                  // Any change from the recorded version, or reaching the target, counts as
                  // success. Example: cur 10, target 11, running 11 gives true. Cur 10, target 11,
                  // running 10 gives false and status 2.
                  boolean isSuccess = (curVersion != 0 && newVersion != curVersion)
                        || (tarVersion != 0 && newVersion == tarVersion);
                  int status = 0;
                  long updateTime = System.currentTimeMillis();
                  
                  if(isSuccess)
                  {
                        // Status 1 means success and 2 means failure in the report built by
                        // buildUpdateResultUrl.
                        status = 1;
                        // 重置最后更新时间
                        editor.putLong("update_time", updateTime);
                        // 清除错误重试次数
                        if(tarVersion != 0)
                        {
                              // Success drops this target's failure counter, so getTryTime returns
                              // 0 for it again.
                              editor.remove("try_time_" + tarVersion);
                        }
                  }
                  else
                  {
                        status = 2;
                        // 更新次数加一
                        if(tarVersion != 0)
                        {
                              int tryTime = sharedPrefs.getInt("try_time_" + tarVersion, 0);
                              // Example: a stored "try_time_11" of 2 becomes 3; with target 0
                              // nothing is counted.
                              editor.putInt("try_time_" + tarVersion, tryTime + 1);
                        }
                  }
                  
                  // The transaction id and the time of this recovery go into the report.
                  boolean isGoMarket = sharedPrefs.getBoolean("go_market", true);
                  if(!isGoMarket)
                  {
                        AppLogger.debug("UpdateProvider", "not go market ");
                        sendUpdateResult(status, sharedPrefs.getString("trans_id", ""), updateTime);
                  }
                  
                  // One commit stores is_updating=false together with the time, counter and status
                  // changes, so recovery runs once per mark.
                  editor.commit();
            }
      }
}
