/*
 * Keeps the signed-in account's profile as one cached FriendMessage, backed by the single row of
 * the account_info table. copyAccountInfo loads that row on first use and hands out copies.
 * saveAccountInfo replaces both the cached object and the stored row, and clearAccountInfo resets
 * both. The methods share the initialized flag and the accountInfo field, and the flag check and
 * every write to them run under the class lock.
 */
package com.quararex.tt.friend.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.friendmsg.dataprovider.FriendDBHelper;
import com.quararex.tt.friendmsg.dataprovider.FriendMessage;
import com.quararex.tt.util.AppLogger;

public class AccountInfoProvider {
    static String TAG = "MakeFriendAccountProvider";
    /**
     * Set true before any load, so copyAccountInfo loads from the table at most once, even when
     * that load fails. Save and clear also set it, so a later copyAccountInfo never overwrites
     * their value with the stored row.
     */
    static boolean initialized = false;
    static FriendMessage accountInfo = new FriendMessage();

    public synchronized static void loadAccountInfo() {
        Cursor cursor = null;
        AppLogger.debug(TAG, "init");
        FriendDBHelper dbHelperAccount = new FriendDBHelper("account_info", TTApp.appContext, 2);

        try
        {
            cursor = dbHelperAccount.query(null);
            // Only a table holding exactly one row is read; with zero or several rows the cached
            // fields keep their current values and nothing is logged.
            if (cursor == null || cursor.getCount() != 1 ||
                    !cursor.moveToFirst())
                return;
            // Columns are read by position, so these indices depend on the table's column order,
            // not on the names saveAccountInfo writes by.
            accountInfo.sndaId = cursor.getLong(0);
            accountInfo.imId = cursor.getLong(1);
            accountInfo.name = cursor.getString(2);
            // Small values are stored as shorts and narrowed to byte here, so only the low eight
            // bits survive.
            accountInfo.sex = (byte) cursor.getShort(3);
            accountInfo.year = cursor.getInt(4);
            accountInfo.month = (byte) cursor.getShort(5);
            accountInfo.day = (byte) cursor.getShort(6);
            accountInfo.sign = cursor.getString(7);
            accountInfo.country = cursor.getString(8);
            accountInfo.province = cursor.getString(9);
            accountInfo.city = cursor.getString(10);
            // A stored 1 reads as true; any other value reads as false.
            accountInfo.registerStatus = cursor.getShort(11) == 1;
            accountInfo.weiboId = cursor.getLong(12);
            accountInfo.isVerified = cursor.getShort(13) == 1;
        }
        catch(Exception e)
        {
            AppLogger.error(TAG,
                    (new StringBuilder()).append("db_init Exception ").append(e.getMessage()).toString());
            return;
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            dbHelperAccount.close();
        }
    }

    public synchronized static boolean saveAccountInfo(FriendMessage accountInfo2)
    {
        initialized = true;
        // The caller's object itself becomes the cache, and this happens before the write below
        // and whatever its outcome.
        accountInfo = accountInfo2;
        FriendDBHelper dbHelper = new FriendDBHelper("account_info", TTApp.appContext, 1);
        boolean result = false;
        try
        {
            dbHelper.beginTransaction();
            // Delete and insert share one transaction, so the insert happens only after the old
            // content is removed, and the table should end up with the single row that
            // loadAccountInfo expects.
            dbHelper.delete("1");
            ContentValues cv = new ContentValues();
            cv.put("SndaId", Long.valueOf(accountInfo.sndaId));
            cv.put("Imid", Long.valueOf(accountInfo.imId));
            cv.put("Name", accountInfo.name);
            cv.put("Sex", Byte.valueOf(accountInfo.sex));
            cv.put("Year", Integer.valueOf(accountInfo.year));
            cv.put("Month", Byte.valueOf(accountInfo.month));
            cv.put("Day", Byte.valueOf(accountInfo.day));
            cv.put("Sign", accountInfo.sign);
            cv.put("Country", accountInfo.country);
            cv.put("Province", accountInfo.province);
            cv.put("City", accountInfo.city);
            cv.put("RegisterStatus", Boolean.valueOf(accountInfo.registerStatus));
            cv.put("FWeiboId", Long.valueOf(accountInfo.weiboId));
            cv.put("FIsVerified", Boolean.valueOf(accountInfo.isVerified));
            // result is the insert's outcome; an exception before or during it leaves result false
            // and skips setTransactionSuccessful.
            result = dbHelper.insert(cv);
            dbHelper.setTransactionSuccessful();
        }
        catch(Exception e)
        {
            AppLogger.error(TAG, (new StringBuilder()).append("db_updateUserInfo Exception ").append(e.getMessage()).toString());
        }
        finally
        {
            dbHelper.endTransaction();
            dbHelper.close();
        }
        AppLogger.debug(TAG, (new StringBuilder()).append("setAccountInfo ").append(result).toString());
        return result;
    }

    public static FriendMessage copyAccountInfo() {
        synchronized (AccountInfoProvider.class) {
            // Marking initialized before loading means a failed or empty load is not retried on
            // later calls.
            if (!initialized) {
                initialized = true;
                loadAccountInfo();
            }
        }
        // Callers get a fresh object filled by copyFrom, so the cached instance itself is never
        // handed out.
        FriendMessage copy = new FriendMessage();
        copy.copyFrom(accountInfo);
        return copy;
    }

    public synchronized static void clearAccountInfo()
    {
        initialized = true;
        // Resetting to an empty FriendMessage and setting initialized keeps copyAccountInfo from
        // reloading the row being deleted.
        accountInfo = new FriendMessage();
        FriendDBHelper dbHelper = new FriendDBHelper("account_info", TTApp.appContext, 1);
        try
        {
            dbHelper.delete("1");
        }
        catch(Exception e)
        {
            AppLogger.error(TAG, (new StringBuilder()).append(" ClearAll ").append(e.getMessage()).toString());
            return;
        }
        finally
        {
            dbHelper.close();
        }
    }
}
