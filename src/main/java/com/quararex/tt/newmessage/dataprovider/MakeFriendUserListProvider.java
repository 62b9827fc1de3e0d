/*
 * Keeps five in-memory lists of user IDs (friends, blacklist, public accounts, SNS blacklist, SNS
 * no-see), each mirrored by a database table of the same name. initLists fills every list from its
 * table. Each add or remove changes the list while holding that list's own monitor, then writes
 * the change to the table outside the lock. The getters hand back copies, so callers never iterate
 * the shared lists directly. clearAll empties only memory, while the reload and update methods
 * also empty the tables, so the two can drift apart until the next initLists.
 */
package com.quararex.tt.newmessage.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.db.UserDbHelper;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 处理与用户名单相关的数据处理：包括名单的加载和状态维护
 * 
 */
public class MakeFriendUserListProvider
{
    /**
     * Log tag passed to every AppLogger call in this class.
     */
    static String TAG = "TTMakeFriendUserListProvider";

    // 各名单列表
    private static List friendList = new ArrayList();

    /**
     * Like friendList, each of these lists holds boxed Long IDs and also serves as its own lock;
     * every read or write of a list goes through synchronized on that list.
     */
    private static List blackList = new ArrayList();

    private static List publicList = new ArrayList();

    private static List snsBlackList = new ArrayList();

    private static List snsNoSeeList = new ArrayList();

    /**
     * 初始化加载所有名单
     */
    public static void initLists()
    {
        AppLogger.debug(TAG, "init");
        // Loads the lists one at a time, so a failure in one table is logged in loadList and the
        // remaining tables still load.
        loadList("friend_list", friendList);
        loadList("black_list", blackList);
        loadList("public_list", publicList);
        loadList("sns_blacklist", snsBlackList);
        loadList("sns_noseelist", snsNoSeeList);
    }

    /**
     * 从数据库中加载一个列表
     * 
     * @param table
     * @param toList
     */
    public static void loadList(String table, List toList)
    {
        AppLogger.debug(TAG, "db_init " + table);

        // Holding the list's monitor for the whole load means no add, remove or getter sees a
        // half-filled list.
        synchronized (toList)
        {
            Cursor cursor = null;
            // Cleared before the query, so if the query throws, the list ends up holding only the
            // rows read before the failure.
            toList.clear();
            UserDbHelper dbHelper = new UserDbHelper(table, TTApp.appContext,
                    2);
            try
            {
                // Every row's column 0 is read as a long, so this relies on the ID being the
                // table's first column.
                cursor = dbHelper.query((String[]) null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            // The long is boxed to Long, which matches how contains and remove are
                            // called with a long elsewhere.
                            toList.add(cursor.getLong(0));
                        }
                        while (cursor.moveToNext());
                    }
                }
            }
            catch (Exception e)
            {
                AppLogger.error(TAG, "init Exception " + e.getMessage());
            }
            finally
            {
                // Cursor and helper are closed on both the normal and the exception paths.
                if (cursor != null)
                {
                    cursor.close();
                }

                dbHelper.close();
            }
        }
    }

    // ////////////////////////////////////////////////////////////////
    // 好友
    /**
     * 清空好友名单，同时清空库中数据
     */
    public static void reloadFriendList()
    {
        // Empties the table and the memory list; nothing is read back, so the list stays empty
        // until IDs are added or initLists runs again.
        clearList("friend_list", friendList);
    }

    /**
     * 从好友名单中删除一个uId,会同时删除库中相应数据
     * 
     * @param uId
     */
    public static void removeFriend(long uId)
    {
        synchronized (friendList)
        {
            if (false == friendList.contains(uId))
            {
                return;
            }
            // uId is a long, which cannot narrow to int, so the call boxes it and uses
            // remove(Object) to delete by value, not by index.
            friendList.remove(uId);
        }

        // The database delete runs after the lock is released; its boolean result is ignored, so a
        // missing row goes unnoticed.
        deleteDbRow("friend_list", uId);
    }

    /**
     * 添加好友名单
     * 
     * @param uId
     */
    public static void addFriend(long uId, boolean isbefore)
    {
        synchronized (friendList)
        {
            // This early check avoids a database write for a known ID; addToList checks again
            // under the lock before inserting.
            if (friendList.contains(uId))
                return;
        }

        addToList(friendList, uId, isbefore);

        List dataList = new ArrayList();
        dataList.add(uId);
        // Only the new ID is written; saveListToDb skips any ID that already has a row.
        saveListToDb("friend_list", dataList);
    }

    /**
     * 添加好友名单
     * 
     * @param fromList
     *            好友名单
     * @param isbefore
     */
    public static void addFriends(List fromList, boolean isbefore)
    {
        // New IDs are appended at the end whatever isbefore is. If the friend list is empty,
        // fromList is copied whole, duplicates included.
        mergeList(friendList, fromList, isbefore);
        // The whole input list goes to the database, but saveListToDb inserts only IDs that have
        // no row yet.
        saveListToDb("friend_list", fromList);
    }

    // 获取好友名单
    public static List getFriendList()
    {
        // Returns a copy taken under the lock, so callers can iterate or change it freely.
        List list = new ArrayList();
        synchronized (friendList)
        {
            list.addAll(friendList);
        }
        return list;
    }

    // //////////////////////////////////////////////////////////////
    // 黑名单
    // 清空黑名单，同时清空库中数据
    public static void reloadBlackList()
    {
        // Works the same way as reloadFriendList: it clears the table and memory and reads nothing
        // back.
        clearList("black_list", blackList);
    }

    /**
     * 删除一个在黑名单中的uId,同时删除库中对应项
     * 
     * @param uId
     */
    public static void removeBlack(long uId)
    {
        synchronized (blackList)
        {
            if (false == blackList.contains(uId))
            {
                return;
            }
            blackList.remove(uId);
        }

        // Same order as removeFriend: memory first under the lock, then the table.
        deleteDbRow("black_list", uId);
    }

    /**
     * 添加黑名单
     * 
     * @param uId
     */
    public static void addBlack(long uId, boolean isBefore)
    {
        synchronized (blackList)
        {
            if (blackList.contains(uId))
                return;
        }

        // Inserts at index 0 when isBefore is true, otherwise at the end; the table write does not
        // depend on position.
        addToList(blackList, uId, isBefore);
        List dataList = new ArrayList();
        dataList.add(uId);
        saveListToDb("black_list", dataList);
    }

    /**
     * 添加黑名单 fromList 黑名单
     * 
     * @param isBefore
     */
    public static void addBlackList(List fromList, boolean isBefore)
    {
        // Same merge rule as addFriends: when the list is not empty, only IDs not yet present are
        // appended.
        mergeList(blackList, fromList, isBefore);
        saveListToDb("black_list", fromList);
    }

    // 获取黑名单
    public static List getBlackList()
    {
        List list = new ArrayList();
        synchronized (blackList)
        {
            list.addAll(blackList);
        }
        return list;
    }

    // ////////////////////////////////////////////////////////////
    // 公众号名单
    // 清空公众号名单，同时清空库中数据
    public static void reloadPublicList()
    {
        clearList("public_list", publicList);
    }

    /**
     * 删除在公众号名单中的uId,同时删除库中对应项
     * 
     * @param uId
     */
    public static void removePublic(long uId)
    {

        synchronized (publicList)
        {
            if (false == publicList.contains(uId))
            {
                return;
            }
            publicList.remove(uId);
        }
        deleteDbRow("public_list", uId);
    }

    /**
     * 添加公众号
     * 
     * @param uId
     */
    public static void addPublic(long uId, boolean isBefore)
    {
        synchronized (publicList)
        {
            if (publicList.contains(uId))
                return;
        }

        addToList(publicList, uId, isBefore);
        List dataList = new ArrayList();
        dataList.add(uId);
        saveListToDb("public_list", dataList);
    }

    /**
     * 添加公众号
     * 
     * @param isBefore
     */
    public static void addPublicList(List fromList, boolean isBefore)
    {
        mergeList(publicList, fromList, isBefore);
        saveListToDb("public_list", fromList);
    }

    // 获取公众号名单
    public static List getPublicList()
    {
        List list = new ArrayList();
        synchronized (publicList)
        {
            list.addAll(publicList);
        }
        return list;
    }

    // //////////////////////////////////////////////////////////
    // SnsBlack
    /**
     * 更新全量SNS黑名单
     * 
     * @param list
     */
    public static void updateSnsBlackList(List list)
    {
        AppLogger.debug(TAG, "updateSnsBlackList");
        // Replaces the SNS blacklist completely; see updateList for the order of the clear and the
        // save.
        updateList(list, "sns_blacklist", snsBlackList);
    }

    /**
     * 删除一个在SNS黑名单中的uId,同时删除库中对应项
     * 
     * @param uId
     */
    public static void removeSnsBlack(long uId)
    {

        synchronized (snsBlackList)
        {
            if (false == snsBlackList.contains(uId))
            {
                return;
            }
            snsBlackList.remove(uId);
        }

        deleteDbRow("sns_blacklist", uId);
    }

    /**
     * 将snsBlackList加入到内存和数据库中
     * 
     * @param snsBlackList
     * @param isBefore
     */
    public static void addSnsBlackList(List snsBlackList, boolean isBefore)
    {
        // The parameter shadows the static field of the same name, so the field has to be named
        // through the class here.
        mergeList(MakeFriendUserListProvider.snsBlackList, snsBlackList,
                isBefore);
        // This is the parameter list, not the field, so only the incoming IDs are written.
        saveListToDb("sns_blacklist", snsBlackList);
    }

    // 获取SNS黑名单
    public static List getSnsBlackList()
    {
        List list = new ArrayList();
        synchronized (snsBlackList)
        {
            list.addAll(snsBlackList);
        }
        return list;
    }

    // ////////////////////////////////////////////////////////////
    // SnsNoSee
    /**
     * 更新全量sns不看他名单
     * 
     * @param list
     */
    public static void updateSnsNoSeeList(List list)
    {
        AppLogger.debug(TAG, "updateSnsNoSeeList");
        updateList(list, "sns_noseelist", snsNoSeeList);
    }

    /**
     * 删除一个在SNS用户阅读权限中的uId,同时删除库中对应项
     * 
     * @param uId
     */
    public static void removeSnsNoSee(long uId)
    {
        synchronized (snsNoSeeList)
        {
            if (false == snsNoSeeList.contains(uId))
            {
                return;
            }
            snsNoSeeList.remove(uId);
        }
        deleteDbRow("sns_noseelist", uId);
    }

    /**
     * 将snsnoseelist加入到内存和数据库中
     * 
     * @param fromList
     * @param isBefore
     */
    public static void addSnsNoSeeList(List fromList, boolean isBefore)
    {
        mergeList(snsNoSeeList, fromList, isBefore);
        saveListToDb("sns_noseelist", fromList);
    }

    // 获取SNS不看他名单
    public static List getSnsNoSeeList()
    {
        List list = new ArrayList();
        synchronized (snsNoSeeList)
        {
            list.addAll(snsNoSeeList);
        }
        return list;
    }

    // /////////////////////////////////////////////////////////////
    // Common 公共处理
    /**
     * 从制定列表中删除uId
     * 
     * @param table
     * @param uId
     * @return
     */
    private static boolean deleteDbRow(String table, long uId)
    {
        // Returns false when no row matched as well as on an exception, so removing an ID that is
        // absent from the table reports failure.
        boolean success = true;
        AppLogger.debug(TAG, "db_del " + table + " uId = " + uId);
        UserDbHelper dbHelper = new UserDbHelper(table, TTApp.appContext,
                1);
        try
        {
            // Built from a long, so the condition is a plain number comparison such as "IMId =
            // 42".
            String condition = "IMId = " + uId;
            int count = dbHelper.delete(condition);
            if (count <= 0)
            {
                success = false;
            }
        }
        catch (Exception e)
        {
            AppLogger.error(TAG, "db_del Exception " + e.getMessage());
            success = false;
        }
        finally
        {
            dbHelper.close();
        }
        return success;
    }

    /**
     * 将一个id加入list的头部或最后（list中不存在此列表项时）
     * 
     * @param toList
     * @param uId
     */
    private static void addToList(List toList, long uId, boolean isbefore)
    {
        // Re-checks membership under the lock, so two racing callers cannot both insert the same
        // ID; inserting at index 0 shifts every existing element.
        synchronized (toList)
        {
            if (false == toList.contains(uId))
            {
                if (isbefore)
                {
                    toList.add(0, uId);
                }
                else
                {
                    toList.add(uId);
                }
            }
            return;
        }
    }

    /**
     * 将toList中的项合并到fromList中。
     * 策略：fromList为空，直接全部加入；fromList不为空,只在末尾追加fromList中没有的项
     * 
     * @param fromList
     *            被合并到的列表
     * @param toList
     *            待加入的数据
     * @param isBefore
     *            未使用
     */
    private static void mergeList(List fromList, List toList, boolean isBefore)
    {
        synchronized (fromList)
        {
            // When the target is empty, everything is copied without any duplicate check, so an
            // input such as [5, 5] leaves two entries.
            if (0 == fromList.size())
            {
                fromList.addAll(toList);
            }
            else
            {
                Iterator iter = toList.iterator();
                while (iter.hasNext())
                {
                    // Each element must be a Long, or the cast throws ClassCastException out of
                    // this method.
                    Long uId = (Long) iter.next();
                    // contains scans the whole list, so merging m IDs into n costs about n·m
                    // comparisons.
                    if (false == fromList.contains(uId))
                    {
                        fromList.add(uId);
                    }
                }
            }

            return;
        }
    }

    /***
     * 将dataList保存到数据库中
     * 
     * @param table
     * @param dataList
     * @return
     */
    public static boolean saveListToDb(String table, List dataList)
    {
        // All IDs are written in one transaction: each ID is looked up, and a row is inserted only
        // when none exists, so saving [1, 2] when 1 is stored inserts only 2.
        boolean success = true;

        AppLogger.debug(TAG, "db_update " + table);

        UserDbHelper dbHelper = new UserDbHelper(table, TTApp.appContext,
                1);

        try
        {
            dbHelper.beginTransaction();
            Iterator iter = dataList.iterator();
            while (iter.hasNext())
            {
                Cursor cursor = null;
                // A null element fails when unboxed; the catch below turns that into a false
                // result and skips setTransactionSuccessful.
                long uId = (Long) iter.next();

                String condition = "IMId = " + uId;
                cursor = dbHelper.query(null, condition, null);
                if (cursor == null || cursor.getCount() == 0)
                {
                    ContentValues row = new ContentValues();
                    row.put("IMId", uId);
                    // &= keeps the result false once any single insert has failed, even if later
                    // inserts succeed.
                    success &= dbHelper.insert(row);
                }
                if (cursor != null)
                {
                    cursor.close();
                }

            }

            // Reached only if every ID was processed without throwing.
            dbHelper.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            AppLogger.error(TAG, "db_update Exception " + e.getMessage());
            success = false;
        }
        finally
        {
            // endTransaction and close run on every path, after either success or an exception.
            dbHelper.endTransaction();
            dbHelper.close();
        }

        return success;
    }

    /**
     * 清空指定表中的所用有数据
     * 
     * @param strClearTable
     * @return
     */
    public static boolean clearDb(String strClearTable)
    {
        boolean success = true;
        AppLogger.debug(TAG, "db_clear " + strClearTable);
        UserDbHelper dbHelper = new UserDbHelper(strClearTable,
                TTApp.appContext, 1);
        try
        {
            // A null condition deletes every row; an empty table deletes zero rows and so returns
            // false.
            int count = dbHelper.delete((String) null);
            if (count <= 0)
            {
                success = false;
            }
        }
        catch (Exception e)
        {
            AppLogger.error(TAG, "db_clear Exception " + e.getMessage());
            success = false;
        }
        finally
        {
            dbHelper.close();
        }

        return success;
    }

    /**
     * 更新一个列表和对应数据库表
     * 
     * @param list
     * @param table
     * @param orilist
     */
    private static void updateList(List list, String table, List orilist)
    {
        AppLogger.debug(TAG, "updateList " + table);

        // The table is cleared before the lock is taken, so a concurrent add can write a row in
        // between, and the lock does not cover that row.
        clearDb(table);
        synchronized (orilist)
        {
            orilist.clear();
            orilist.addAll(list);
            // Saved while the lock is held, so adds to this list wait until the new contents are
            // written.
            saveListToDb(table, orilist);
        }
    }

    /**
     * 清空一个列表和对应数据库表
     * 
     * @param table
     * @param toList
     */
    private static void clearList(String table, List toList)
    {
        AppLogger.debug(TAG, "clearList " + table);
        // The table is cleared first, then the memory list under its lock; the result of clearDb
        // is not checked.
        clearDb(table);
        synchronized (toList)
        {
            toList.clear();
        }
    }

    /**
     * Clears memory only; the tables keep their rows, so a later initLists restores them. Each
     * list is still locked one at a time inside the class lock.
     */
    public synchronized static void clearAll()
    {
        AppLogger.debug(TAG, "ClearAll");
        synchronized (friendList)
        {
            friendList.clear();
        }

        synchronized (blackList)
        {
            blackList.clear();
        }

        synchronized (publicList)
        {
            publicList.clear();
        }

        synchronized (snsBlackList)
        {
            snsBlackList.clear();
        }

        synchronized (snsNoSeeList)
        {
            snsNoSeeList.clear();
        }
    }
}
