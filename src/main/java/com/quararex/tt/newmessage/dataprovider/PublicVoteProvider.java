/*
 * Reads and writes a voting record for each public-account ID in the "vote_info" table, stored as
 * a TimedConfig. The one shared instance comes from getInstance, and both methods synchronize on
 * it, so a read and a write never overlap. The positions in voteColumns set the cursor indexes
 * that getVoteInfo reads.
 */
package com.quararex.tt.newmessage.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.account.TimedConfig;
import com.quararex.tt.newmessage.db.UserDbHelper;
import com.quararex.tt.util.AppLogger;

/**
 * 记录各公众号的投票信息
 * 
 */
public class PublicVoteProvider
{
    final String tag = "TTPublicVoteProvider";

    static String[] voteColumns = null;

    static
    {
        // The order matters: getVoteInfo reads index 0 as IMId through index 6 as VoteTip.
        voteColumns = new String[] 
        { "IMId", "VoteStartTime",
                "VoteEndTime", "CanVote",
                "LastVoteTime", "LastCheckTime",
                "VoteTip" };
    }

    /**
     * 
     * 单例实例，惰性初始化
     * 
     */

    static private volatile PublicVoteProvider instance = null;

    /**
     * 构造函数
     * 
     */
    public PublicVoteProvider()
    {
    }

    /**
     * 获取当前类的实例,该类的实例是惰性初始化
     * 
     * @return 返回实例
     */

    static public PublicVoteProvider getInstance()
    {
        // Double-checked creation: the volatile field makes a fully built instance visible to
        // threads that skip the lock.
        if (instance == null)
        {
            synchronized (PublicVoteProvider.class)
            {
                if (instance == null)
                {
                    instance = new PublicVoteProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 从数据库中获取公众号的投票信息
     * 
     * @param imid
     *            公众号ID
     * @return
     */
    public TimedConfig getVoteInfo(long imid)
    {
        TimedConfig voteInfo = null;
        synchronized (this)
        {
            UserDbHelper dbHelper = new UserDbHelper(
                    "vote_info", TTApp.appContext,
                    2);
            // sql
            String conditions = "IMId = '" + imid + "'";

            Cursor cursor = null;
            try
            {
                // Only the first matching row is used; when nothing matches, or an exception is
                // caught, the method returns null.
                cursor = dbHelper.query(voteColumns, conditions, null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    if (cursor.moveToFirst())
                    {
                        voteInfo = new TimedConfig();
                        voteInfo.id = cursor.getLong(0);
                        voteInfo.startSeconds = cursor.getLong(1);
                        voteInfo.endSeconds = cursor.getLong(2);
                        short enableVote = cursor.getShort(3);
                        // Only the stored value 1 means enabled; any other value gives false.
                        voteInfo.enabled = 1 == enableVote ? true : false;
                        // LastVoteTime is copied into lastShownTime and LastCheckTime into
                        // priority, the same pairing that setVoteInfo writes back.
                        voteInfo.lastShownTime = cursor.getLong(4);
                        voteInfo.priority = cursor.getLong(5);
                        voteInfo.label = cursor.getString(6);
                    }
                }

            }
            catch (Exception e)
            {
                AppLogger.error(tag, "getVoteInfo Exception " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }

                dbHelper.close();
            }
        }

        return voteInfo;
    }

    /**
     * 更新数据库中公众号投票信息
     * 
     * @param imid
     *            公众号ID
     * @param voteinfo
     *            投票信息
     * @return
     */
    public boolean setVoteInfo(long imid, TimedConfig voteinfo)
    {
        Cursor cursor = null;
        // Stays false if anything throws, so an exception is reported only through the log.
        boolean success = false;

        synchronized (this)
        {
            UserDbHelper dbHelper = new UserDbHelper(
                    "vote_info", TTApp.appContext,
                    1);

            try
            {
                dbHelper.beginTransaction();
                // 添加公众号和公众号投票消息
                ContentValues cv = new ContentValues();
                // Both the stored IMId and the lookup condition come from voteinfo.id, so a record
                // is keyed by that field.
                cv.put("IMId", voteinfo.id);
                cv.put("VoteStartTime", voteinfo.startSeconds);
                cv.put("VoteEndTime", voteinfo.endSeconds);
                cv.put("CanVote",
                        voteinfo.enabled ? 1 : 0);
                cv.put("LastVoteTime", voteinfo.lastShownTime);
                cv.put("LastCheckTime", voteinfo.priority);
                cv.put("VoteTip", voteinfo.label);
                // sql
                String conditions = "IMId = " + voteinfo.id;

                cursor = dbHelper.query(null, conditions, null);
                // Updates the row when the ID already exists and inserts it otherwise, so each ID
                // keeps at most one row through this method.
                if (cursor != null && cursor.getCount() > 0)
                {
                    success = dbHelper.updateRows(conditions, cv);
                }
                else
                {
                    boolean inserted = dbHelper.insert(cv);
                    success = inserted;
                }
                // 关闭Cursor
                if (cursor != null)
                {
                    cursor.close();
                    // Set to null so the finally block does not close the cursor a second time.
                    cursor = null;
                }

                // Skipped when an exception is thrown, so endTransaction then ends the transaction
                // without marking it successful.
                dbHelper.setTransactionSuccessful();

            }
            catch (Exception e)
            {
                AppLogger.error(tag, "setVoteInfo Exception " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                // Runs on every path so the transaction started above is always ended before the
                // helper closes.
                dbHelper.endTransaction();
                dbHelper.close();
            }
        }
        return success;
    }

}
