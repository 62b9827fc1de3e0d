/*
 * Tracks which weibo ids belong to each Imid key, keeping an in-memory map from key to a set of
 * ids mirrored in the "weibo_list" table, one row per (Imid, WeiboId) pair. loadLists fills the
 * map from the table. addIds and addEntries add to the map first and then insert only the pairs
 * not yet stored, and deleteList drops a whole key from both. getIdSet returns a copy, so callers
 * cannot change the shared sets. All methods are static synchronized on the class.
 */
package com.quararex.tt.sns.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quararex.tt.TTApp;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.util.AppLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ListProvider 
{
    static String TAG = "SnsWeiboListProvider";
    /**
     * Raw map from an Imid key to a HashSet of weibo id strings.
     */
    static HashMap idSets = new HashMap();
    public static synchronized HashSet getIdSet(long imid)
    {
        // Always returns a fresh set, empty when the key is absent, so callers may change it
        // freely.
        HashSet ids = new HashSet();
        HashSet set = (HashSet)idSets.get(Long.valueOf(imid));
        if (set != null)
        {
            ids.addAll(set);
        }        
        return ids;
    }
    
    /**
     * Merges into the existing map without clearing it; column 0 is read as Imid and column 1 as
     * WeiboId.
     */
    public static synchronized void loadLists()
    {
        AppLogger.debug(TAG, "init");
        Cursor cursor = null;
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_list", TTApp.appContext, 2);        
        try
        {
            cursor = db.query((String[])null);
            if (cursor != null && cursor.getCount() > 0)
            {
                boolean moved = cursor.moveToFirst();
                if (moved)
                {
                    do
                    {
                        long imid = cursor.getLong(0);
                        String weiboId = cursor.getString(1); 
                        HashSet set = (HashSet)idSets.get(Long.valueOf(imid));
                        if (set == null)
                            set = new HashSet();
                        
                        set.add(weiboId);
                        // Needed when the set was just created; for an existing set it only puts
                        // the same object back.
                        idSets.put(Long.valueOf(imid), set);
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
    
    public static synchronized void addIds(long imid, HashSet weiboIdSet)
    {
        AppLogger.debug(TAG, "addList");

        if (weiboIdSet == null || weiboIdSet.size() == 0)
            return;

        // This local name hides the static field, which is why the map itself is reached through
        // ListProvider.idSets.
        HashSet idSets = (HashSet)ListProvider.idSets.get(Long.valueOf(imid));
        if (idSets == null)
            idSets = new HashSet();
        
        // Memory is updated before the database, so the ids stay in the map even if the inserts
        // below fail.
        idSets.addAll(weiboIdSet);
        ListProvider.idSets.put(Long.valueOf(imid), idSets);
        
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_list", TTApp.appContext, 1);
        Cursor cursor = null;
        try 
        {
            db.beginTransaction();
            for (Iterator localIterator1 = weiboIdSet.iterator(); localIterator1.hasNext();) 
            {
                String weiboId = (String)localIterator1.next();
                                
                ContentValues values = new ContentValues();
                values.put("Imid", Long.valueOf(imid));
                values.put("WeiboId", weiboId);

                // Escaped only after the raw id was put into the values, because the escaped text
                // is meant just for the where clause.
                weiboId = DatabaseUtils.sqlEscapeString(String.valueOf(weiboId));    
                
                // For imid 5 and id abc this gives "Imid = 5 AND WeiboId = 'abc'".
                StringBuilder where = (new StringBuilder("Imid"))
                    .append(" = ")
                    .append(imid)
                    .append(" AND ")
                    .append("WeiboId")
                    .append(" = ")
                    .append(weiboId);

                // insert only rows that are not stored yet
                cursor = db.query(null, where.toString(), null);
                if (cursor == null || cursor.getCount() == 0) 
                    db.insert(values);
                
                if (cursor != null)
                {
                    // Each cursor is closed within its iteration, so the finally block only has to
                    // close one left open by an exception.
                    cursor.close();
                    cursor = null;
                }
            }
            
            db.setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            AppLogger.error(TAG, "addList Exception " + e.getMessage());
        }
        finally {
            if (cursor != null)
                cursor.close();
            db.endTransaction();
            db.close();
        }
    }
    
    
    public static synchronized void addEntries(HashSet entrySet)
    {
        AppLogger.debug(TAG, "addList");

        if (entrySet == null || entrySet.size() == 0)
            return;
        
        for(Iterator it = entrySet.iterator(); it.hasNext();)
        {
            // Each element must be a WeiboInfo; any other type throws here, before the database is
            // opened.
            WeiboInfo entry = (WeiboInfo)it.next();
            // This filter applies to the cache only; the database loop below reads every non-null
            // entry in the set.
            if(entry != null && entry.time != 0 && entry.weiboId != null)
            {
                HashSet idSets = (HashSet)ListProvider.idSets.get(entry.time);
                if (idSets == null)
                    idSets = new HashSet();
                
                idSets.add(entry.weiboId);
                
                ListProvider.idSets.put(entry.time, idSets);                
            }
        }
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_list", TTApp.appContext, 1);
        Cursor cursor = null;
        try 
        {
            db.beginTransaction();
            for (Iterator localIterator1 = entrySet.iterator(); localIterator1.hasNext();) 
            {
                WeiboInfo entry = (WeiboInfo)localIterator1.next();
                if (entry == null)
                    continue;
                String weiboId = entry.weiboId;
                // An entry's time is used as its Imid key, so an entry with time 0 is stored in
                // the table under Imid 0.
                long imid = entry.time;                
                
                ContentValues values = new ContentValues();
                values.put("Imid", Long.valueOf(imid));
                values.put("WeiboId", weiboId);

                weiboId = DatabaseUtils.sqlEscapeString(String.valueOf(weiboId));    
                
                StringBuilder where = (new StringBuilder("Imid"))
                    .append(" = ")
                    .append(imid)
                    .append(" AND ")
                    .append("WeiboId")
                    .append(" = ")
                    .append(weiboId);

                // insert only rows that are not stored yet
                cursor = db.query(null, where.toString(), null);
                if (cursor == null || cursor.getCount() == 0) 
                    db.insert(values);
                
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            
            db.setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            AppLogger.error(TAG, "addList Exception " + e.getMessage());
        }
        finally {
            if (cursor != null)
                cursor.close();
            db.endTransaction();
            db.close();
        }
    }
    
    public static synchronized void deleteList(long imid)
    {
        AppLogger.debug(TAG, "delList");
        // The map entry is dropped before the delete, and the delete removes every row with this
        // Imid, e.g. "Imid = 5"; an absent key changes nothing.
        idSets.remove(Long.valueOf(imid));
        SnsDatabaseHelper db = new SnsDatabaseHelper("weibo_list", TTApp.appContext, 1);
        try 
        {
            db.beginTransaction();
            StringBuilder where = (new StringBuilder("Imid")).append(" = ").append(imid);
            db.delete(where.toString());
            db.setTransactionSuccessful();
        } 
        catch (Exception e) 
        {
            AppLogger.error(TAG, "delList Exception " + e.getMessage());
        }
        finally 
        {
            db.endTransaction();
            db.close();
        }
    }
}
