/*
 * Stores comment strings as rows of the "weibo_comment" table and reads them back as SnsItem
 * objects built by SnsItemFactory from each row's Id and Data. Each method opens its own
 * SnsDatabaseHelper, does one operation and closes it in a finally block, so no connection is kept
 * between calls. Writes pass 1 as the helper's third argument and run inside a transaction; reads
 * pass 2 and use none. Exceptions are logged and turned into a default return value instead of
 * being thrown.
 */
package com.quararex.tt.sns.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.sns.module.SnsItem;
import com.quararex.tt.sns.module.SnsItemFactory;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class CommentProvider 
{
    static String TAG = "SnsWeiboCommentProvider";
    static String[] columns = null;
    static
    {
        // getComment reads by position, so this order is what makes index 0 the Id and index 1 the
        // Data.
        columns = new String[] {"Id", "Data"};
    }
    
    public static long addComment(String data)
    {
        // Null or empty data returns 0 without opening the database; 0 is also returned when the
        // insert throws, because rowID keeps its initial value.
        if (data == null || data.equals(""))
            return 0;
        
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_comment", TTApp.appContext, 1);
        long rowID = 0;
        try 
        {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("Data", data);
            rowID = db.insertReturnId(values);
            // Reached only when the insert did not throw; endTransaction in the finally block then
            // commits, otherwise the transaction is rolled back.
            db.setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            AppLogger.error(TAG, "addCommentOpt Exception " + e.getMessage());
        }
        finally 
        {
            db.endTransaction();
            db.close();
        }

        return rowID;
    }
    
    public static SnsItem getComment(long id)
    {
        Cursor cursor = null;
        SnsItem item = null;
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_comment", TTApp.appContext, 2);
        try
        {
            // The id is a long, so plain concatenation gives a valid clause, e.g. 42 gives "Id =
            // 42".
            String where = "Id = " + id;
            cursor = db.query(columns, where, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                // Only the first matching row is used; item stays null when nothing matches or an
                // exception is caught.
                boolean moved = cursor.moveToFirst();
                if (moved)
                {
                    long rowId = cursor.getLong(0);
                    String data = cursor.getString(1);
                    item = SnsItemFactory.create(rowId, data);
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.error(TAG, "getCommentOptInfo Exception " + e.getMessage());
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            
            db.close();
        }
        
        return item;
    }
    
    /**
     * Never returns null: the list is empty when the table has no rows or the query fails, and
     * rows whose factory result is null are skipped.
     */
    public static ArrayList getCommentList(boolean desc)
    {
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_comment", TTApp.appContext, 2);
        try
        {
            String order = null;
            if (desc)
                order = "Id desc";
            // No column list is passed, so every column comes back and positions 0 and 1 rely on
            // the table's own column order; with desc false the order is left unspecified.
            cursor = db.query(null, null, order);
            if (cursor != null && cursor.getCount() > 0)
            {
                boolean moved = cursor.moveToFirst();
                if (moved)
                {
                    do
                    {
                        long rowId = cursor.getLong(0);
                        String data = cursor.getString(1);
                        SnsItem item = SnsItemFactory.create(rowId, data);
                        if (item != null)
                            list.add(item);
                    }
                    while (cursor.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.error(TAG, "getCommentOptList Exception " + e.getMessage());
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            
            db.close();
        }
        
        return list;
    }

    public static boolean deleteComment(long id)
    {
        // Stays true even when no row has this id; it turns false only when an exception is
        // caught.
        boolean res = true;
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_comment", TTApp.appContext, 1);
        try 
        {
            db.beginTransaction();
            String whereClause = "Id = " + id;
            db.delete(whereClause);    
            db.setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            AppLogger.error(TAG, "delCommentOpt Exception " + e.getMessage());
            res = false;
        }
        finally 
        {
            db.endTransaction();
            db.close();
        }
        return res;
    }
}
