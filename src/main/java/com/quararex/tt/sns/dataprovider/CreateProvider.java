/*
 * Keeps outgoing SnsPost objects in an in-memory map keyed by row id and mirrors each one into the
 * "weibo_create" table, storing post.toString() as the row's Data. loadInfos fills the map from
 * the table by parsing each row with SnsPost.parse. addInfo, updateInfo and deleteInfo change the
 * map and the table together, and deleteSuccessInfos removes every post with state 3 from both.
 * All mutators are static synchronized on the class, but getInfoMap hands out the live map, so
 * readers share this state directly.
 */
package com.quararex.tt.sns.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.sns.module.SnsPost;
import com.quararex.tt.util.AppLogger;

import java.util.HashMap;
import java.util.Iterator;

public class CreateProvider 
{
    static String TAG = "SnsWeiboCreateProvider";
    /**
     * Raw map from Long row id to SnsPost; it holds only what loadInfos and the add and update
     * calls put in.
     */
    static HashMap infoMap = new HashMap();
    public static synchronized long addInfo(SnsPost post)
    {
        AppLogger.debug(TAG, "addInfo");
        // A null post, or one whose string form is null or empty, returns 0 and touches neither
        // the map nor the table.
        if (post == null)
        {             
            return 0;
        }
                                    
        String data = post.toString();            
        if (data == null || data.equals(""))
        {
            return 0;
        }
        long rowID = 0;
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_create", TTApp.appContext, 1);
        try 
        {
            db.beginTransaction();
            ContentValues values = new ContentValues();                        
            values.put("Data", data);
            rowID = db.insertReturnId(values);
            // The map is written only after the insert returns, so an insert that throws leaves
            // the map unchanged.
            infoMap.put(Long.valueOf(rowID), post);
            db.setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            AppLogger.error(TAG, "addData Exception " + e.getMessage());
        }
        finally 
        {
            db.endTransaction();
            db.close();
        }

        return rowID;
    }
    
    /**
     * Adds to the existing map without clearing it, so a second call overwrites entries with the
     * same row id and keeps the others.
     */
    public static synchronized void loadInfos()
    {
        AppLogger.debug(TAG, "init");
        Cursor cursor = null;

        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_create", TTApp.appContext, 2);

        try
        {
            // The cast selects the query overload that takes a column array; null asks for every
            // column, read by position below.
            cursor = db.query((String[])null);

            if (cursor != null && cursor.getCount() > 0)
            {
                boolean moved = cursor.moveToFirst();
                if (moved)
                {
                    do
                    {
                        long rowId = cursor.getLong(0);
                        String data = cursor.getString(1);                        
                        SnsPost post = SnsPost.parse(data);                        
                        if (post != null)
                        {
                           // Rows whose Data does not parse are skipped; the parsed post gets its
                           // row id so deleteSuccessInfos can later delete its row through
                           // post.id.
                           post.id = rowId;
                           infoMap.put(rowId, post);                            
                        }                        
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
            if (cursor != null)
                cursor.close();
            
            db.close();
        }
    }
    
    /**
     * Removes the map entry first, then the row; a database failure is only logged, so the two can
     * differ afterwards.
     */
    public static synchronized void deleteInfo(long rowID)
    {
        AppLogger.debug(TAG, "delInfo");
        infoMap.remove(Long.valueOf(rowID));
        deleteInfoRow(rowID);        
    }   
    
    public static synchronized void updateInfo(long rowID, SnsPost post)
    {
        AppLogger.debug(TAG, (new StringBuilder("updateInfo uRowId = ")).append(rowID).toString());
        if (post == null)
            return;
        
        String data = post.toString();
     
        if (data == null || data.equals(""))
            return;
        
        // The map takes the new post before the database update, so it keeps the new post even if
        // the update throws.
        infoMap.put(Long.valueOf(rowID), post);
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_create", TTApp.appContext, 1);
        try 
        {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("Data", data);            
            // Builds e.g. "Id = 7" for row 7.
            String whereClause = (new StringBuilder("Id"))
                    .append(" = ")
                    .append(rowID).toString();
            db.updateRows(whereClause, values);
            db.setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            AppLogger.error(TAG, "addData Exception " + e.getMessage());
        }
        finally 
        {
            db.endTransaction();
            db.close();
        }
    }
    
    public static synchronized void deleteSuccessInfos()
    {
        AppLogger.debug(TAG, "delSuccInfo");
        // Removing through the iterator lets entries be dropped while the map is being walked; the
        // do/while(true) with a break is a plain hasNext loop.
        Iterator it = infoMap.values().iterator();
        SnsPost post = null;
        do
        {            
            if (!it.hasNext())
                break;
            
            post = (SnsPost)it.next();
            // Only posts with state 3 are purged, using post.id as the row key.
            if (post.state == 3)
            {
                it.remove();
                // Each purged post opens and closes its own helper and transaction.
                deleteInfoRow(post.id);               
            }
        }
        while (true);        
    }
    
    /**
     * Callers already hold the class lock, and Java locks are re-entrant, so synchronized here
     * does not block them.
     */
    private static synchronized void deleteInfoRow(long rowID)
    {
        AppLogger.debug(TAG, "delInfoInner");
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_create", TTApp.appContext, 1);
        try 
        {
            db.beginTransaction();
            String whereClause = (new StringBuilder("Id"))
                    .append(" = ")
                    .append(rowID).toString();
            db.delete(whereClause);    
            db.setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            AppLogger.error(TAG, "delInfo Exception " + e.getMessage());
        }
        finally 
        {
            db.endTransaction();
            db.close();
        }
    }
    
    
    public static HashMap getInfoMap()
    {
        // Returns the live map, not a copy, and without taking the class lock.
        return infoMap;
    }

}
