/*
 * Keeps the recent nearby people as a static in-memory list backed by the friend_nearby table.
 * getRecentNearbyPeople loads the list from the table once and then returns that same list object.
 * updateRecentNearbyPeople replaces the list's contents, then removes stored user infos of kind 8
 * that are absent from the new list, then empties the table and writes the new rows. Each row
 * holds a ChatMessage's serverMsgId as FSndaId and its localId as FIMId. Loading turns each FIMId
 * back into a ChatMessage through UserInfoInterface.
 */
package com.quararex.tt.friendmsg.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class NearbyPeopleProvider
{
    static String    recentNearbyPeople      = "FriendNearbyProvider";
    /**
     * Null until the first get or update. After that the same list object is reused, so callers
     * holding it see later updates.
     */
    static ArrayList nearbyPeopleCache       = null;

    static String[] projectionColumns     = null;

    static int   queryFlag                = 0;

    static {
        // Column order matters: the loader reads index 1, which is FIMId.
        projectionColumns = new String[] { "FSndaId",
                "FIMId" };
    }

    public static ArrayList getRecentNearbyPeople() 
    {
    	// Only a null cache triggers loading; an empty list from an empty or failed load is cached
    	// and not retried.
    	if (nearbyPeopleCache == null)
    	{
    		nearbyPeopleCache = loadNearbyPeopleFromDb();
    	}
    	
       return nearbyPeopleCache;
    }
    
    public static void updateRecentNearbyPeople(ArrayList paramNearbyArrayList)
    {     
        if (paramNearbyArrayList == null)
        {
            AppLogger.error(recentNearbyPeople, " updateRecentNearbyPeople paramNearbyArrayList == null");
            return;
        }
        // Works on a snapshot, so the cache, the stale-id check and the table writes all see the
        // same elements even if the caller later changes its list.
        paramNearbyArrayList = new ArrayList(paramNearbyArrayList);
        
        if (nearbyPeopleCache != null) {
        	nearbyPeopleCache.clear();
        } else {
        	nearbyPeopleCache = new ArrayList();
        }
        
        nearbyPeopleCache.addAll(paramNearbyArrayList);
        
        // Order matters: stale ids are compared against the new list before the table is emptied
        // and refilled, so the table ends up holding exactly the new list when every write
        // succeeds.
        deleteStaleNearbyIds(paramNearbyArrayList);
        clearNearbyPeopleList();
        writeNearbyPeople(paramNearbyArrayList);
    }
    
    static ArrayList loadNearbyPeopleFromDb()
    {
    	FriendDBHelper db = new FriendDBHelper("friend_nearby",
                TTApp.appContext,
                2);
    	
        ArrayList tempList = new ArrayList();
        Cursor paramCursor = null;
        
        try
        {
            // Null orderBy, so rows come back in table order; column 1 (FIMId) is the local id
            // used to look up each ChatMessage.
            paramCursor = db.query(projectionColumns, null);
            if ( (paramCursor != null) && (paramCursor.moveToFirst()) )
            {
                do    
                {
                    ChatMessage localUserInfo = UserInfoInterface.getUserInfo(paramCursor.getLong(1));
                    // Ids that no longer resolve to a user info are skipped, so the result can be
                    // shorter than the row count.
                    if (localUserInfo != null) {
                        tempList.add(localUserInfo);
                    }
                    
                }while (paramCursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            // An exception stops the scan, but the entries read so far are still returned.
            AppLogger.error(recentNearbyPeople, "db_getRecentNearbyPeople Exception ");
        }
        finally
        {
            AppLogger.error(recentNearbyPeople, "db_getRecentNearbyPeople finally " + tempList.size());
            if(paramCursor != null)
                paramCursor.close();
            
            db.close();
        }
        
        return tempList;
    }
    
    public static void deleteStaleNearbyIds(ArrayList paramArrayList) 
    {
        // Stored ids are read as Long and matched against serverMsgId, not localId. Example:
        // stored ids 5 and 7, with a list whose only serverMsgId is 7, give deleteIds [5].
        List ids = UserInfoInterface.getUserInfoList(8);
        
        List deleteIds = new ArrayList();
        if (ids != null)
        {
            for (Long id : (List<Long>) ids) 
            {
                boolean isInNearbyList = false;
                
                // Each stored id scans the whole new list, so the cost grows with the product of
                // both sizes.
                for (Object object : paramArrayList) 
                {
                	ChatMessage userInfo = (ChatMessage) object;
                    if (userInfo.serverMsgId == id)
                    {
                        isInNearbyList = true;
                        break;
                    }
                }
                
                if (!isInNearbyList)
                {
                    deleteIds.add(id);
                }
            }
        }
        
        int num = deleteIds.size();
        // Nothing is deleted when no ids are stored or every stored id is still present.
        if (num != 0) {
            long[] longIds = new long[num];
            
            for (int i = 0; i < num; ++i) {
                longIds[i] = ((Long) deleteIds.get(i)).longValue();
            }
            
           UserInfoInterface.deleteUserInfos(longIds, 8);
        }    
    }


    static boolean clearNearbyPeopleList()
    {
        AppLogger.debug(recentNearbyPeople, "db_clearNearbyPeopleList");
        
        boolean ret = true;
        FriendDBHelper db = new FriendDBHelper("friend_nearby",
                TTApp.appContext, 1);
        
        try
        {
            // A null where clause removes all rows; an already empty table deletes zero rows and
            // so reports false.
            if (db.delete(null) <= 0)
                ret = false;
        }
        catch (Exception ex)
        {                        
            ret = false;
            AppLogger.error(recentNearbyPeople, "db_clearNearbyPeopleList Exception " + ex.getMessage());
        }
        finally
        {
            db.close();
        }
        
        return ret;
    }
    
    /**
     * Inserts all rows in one transaction. The return value is the result of the last insert only,
     * and false for an empty list or a failed transaction.
     */
    static boolean writeNearbyPeople(ArrayList paramArrayList)
    {
        AppLogger.debug(recentNearbyPeople, "db_writeNearbyPeople " +  paramArrayList.size());
        boolean ret = false;
        
        FriendDBHelper db = new FriendDBHelper("friend_nearby",
                TTApp.appContext, 1);
        try
        {
            db.beginTransaction();
            for (Object object : paramArrayList)
            {
            	ChatMessage tempItem = (ChatMessage) object;
                ContentValues insertUserInfo = new ContentValues();
                
                // FSndaId gets serverMsgId and FIMId gets localId, matching the column the loader
                // reads back.
                insertUserInfo.put( "FSndaId", Long.valueOf(tempItem.serverMsgId) );
                insertUserInfo.put( "FIMId", Long.valueOf(tempItem.localId) );
                
                ret = db.insert(insertUserInfo);
            }
            // Reached only when the loop ends without an exception; without this mark, the
            // endTransaction below rolls back every insert.
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            ret = false;
            AppLogger.error(recentNearbyPeople, "db_writeNearbyPeople Exception " + ex.getMessage());
        }
        finally
        {
            // Ends the transaction before closing the database, committing or rolling back
            // depending on whether it was marked successful.
            db.endTransaction();
            
            db.close();
        }
        
        return ret;
    }
}
