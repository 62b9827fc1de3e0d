/*
 * Caches JSON text for each weibo id in the "weibo_info" table, one row per WeiboId with an int
 * Time. getInfo reads one row into a FeedInfo, saveInfo updates the row or inserts it, deleteInfos
 * removes a batch, and getContent parses the stored JSON with SnsJsonParser to return the content
 * text. Every id is passed through DatabaseUtils.sqlEscapeString before it enters a where clause.
 * All methods are static synchronized on the class, and no in-memory cache is kept.
 */
package com.quararex.tt.sns.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quararex.tt.TTApp;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.module.SnsJsonParser;
import com.quararex.tt.util.AppLogger;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoProvider
{
    static String TAG = "SnsWeiboInfoProvider";
    /**
     * getInfo reads by position, so Data must be index 1 and Time index 2.
     */
    static String[] columns = {"WeiboId", "Data", "Time"};

    public static synchronized FeedInfo getInfo(String weiboId)
    {
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_info", TTApp.appContext, 2);
        Cursor cursor = null;
        // sqlEscapeString wraps the id in single quotes and doubles inner quotes, e.g. it's
        // becomes 'it''s'; String.valueOf turns a null id into the text "null".
        String where = "WeiboId = " + DatabaseUtils.sqlEscapeString(String.valueOf(weiboId));
        // Stays null when no row matches or the query throws.
        FeedInfo feedInfo = null;
        try 
        {
            cursor = db.query(columns, where, null);
            if (cursor != null && cursor.getCount() > 0) 
            {
                boolean moved = cursor.moveToFirst();
                if (moved) 
                {
                    String data = cursor.getString(1);
                    int time = cursor.getInt(2);                    
                   
                    feedInfo = new FeedInfo();
                    feedInfo.data = data;
                    feedInfo.time = time;                    
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.error(TAG, "init Exception " + e.getMessage());
        }
        finally 
        {
            if (cursor != null)
                cursor.close();
            
            db.close();
        }
        
        return feedInfo;
    }
    
    public static synchronized void saveInfo(String weiboId, FeedInfo feedInfo)
    {       
        AppLogger.debug(TAG, "addData");
        // A null feedInfo returns before the database is opened.
        if (feedInfo == null)
            return;
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_info", TTApp.appContext, 1);
        Cursor cursor = null;
        try 
        {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // The raw id goes into ContentValues, which binds it as a value; only the where clause
            // needs the escaped form.
            values.put("WeiboId", weiboId);
            values.put("Data", feedInfo.data);
            values.put("Time", Integer.valueOf(feedInfo.time));
            
            StringBuilder where = 
                (new StringBuilder("WeiboId"))
                .append(" = ")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(weiboId)));
            
            // update the existing row, otherwise insert a new one
            cursor = db.query(null, where.toString(), null);
            if (cursor != null && cursor.getCount() > 0) 
                db.updateRows(where.toString(), values);
            else 
                db.insert(values);
            
            // Closed before the commit and set to null so the finally block does not close it a
            // second time.
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            AppLogger.error(TAG, "addData Exception " + e.getMessage());
        }
        finally 
        {
            if (cursor != null)
                cursor.close();
            db.endTransaction();
            db.close();
        }
    }
    
    public static synchronized void deleteInfos(HashSet weiboIds)
    {
        AppLogger.debug(TAG, "delData");
        // A null or empty set returns before the database is opened.
        if (weiboIds == null || weiboIds.size() == 0)
            return;
       
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_info", TTApp.appContext, 1);
        try 
        {
            // All deletes share one transaction, so an exception, including a ClassCastException
            // from a non-String element, rolls back every delete in the batch.
            db.beginTransaction();
            String whereClause = null;
            for (Iterator localIterator = weiboIds.iterator(); localIterator.hasNext();)
            {
                String weiboId = (String)localIterator.next();
                weiboId = DatabaseUtils.sqlEscapeString(String.valueOf(weiboId));
                whereClause = (new StringBuilder("WeiboId"))
                        .append(" = ")
                        .append(weiboId).toString();
                db.delete(whereClause);
            }

            db.setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            AppLogger.error(TAG, "delData Exception " + e.getMessage());
        }
        finally 
        {
            db.endTransaction();
            db.close();
        }
    }
    
    public static synchronized String getContent(String weiboId)
    {
        // Calls getInfo while already holding the class lock, which the re-entrant lock allows.
        FeedInfo feedInfo = getInfo(weiboId);
        if (feedInfo != null && feedInfo.data != null)
        {
            try
            {
                // Only JSONException is caught here; null is returned when no row exists, data is
                // null, parsing fails or the parser returns null.
                WeiboInfo weiboInfo = SnsJsonParser.parseWeibo(new JSONObject(feedInfo.data), false);
                if (weiboInfo != null)
                {
                    return weiboInfo.content;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }   
}
