/*
 * Stores system messages in the ttsystem_message table through DatabaseTable, and maps each row to
 * a ContactInfo2 by column position in COLUMNS. Every method but getMessage is static
 * synchronized, so calls serialize on the class, and getMessage only calls the synchronized
 * getAllMessages. Each synchronized method opens its own DatabaseTable, passing 2 for reads and 1
 * for writes, and closes it in finally. Errors are logged instead of thrown, leaving writes
 * undone, counts at 0 and reads empty, partial or null.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SystemMessageDb {
	public static String TAG = "SystemMessageProvider";
	public static int maxMessages = 15;
	/**
	 * Readers fetch columns by index in this order, e.g. 5 is time_stamp and 6 is res1, and
	 * addMessage writes by these names.
	 */
	public static String COLUMNS[] = new String[] {
			"_id",
			"type",
			"sub_type",
			"from_id",
			"to_id",
			"time_stamp",
			"res1",
			"show_type",
			"title",
			"content",
			"read_flag",
			"msg_link",
	};
	
	/**
	 * Returns every message as an untyped List of ContactInfo2, newest time_stamp first. The list
	 * is never null: on error it holds the rows read before the failure, possibly none.
	 */
	public static synchronized List getAllMessages(Context context) {
		AppLogger.debug(TAG,"getAllMessage");
		DatabaseTable mDatabaseTable = new DatabaseTable("ttsystem_message", context, 2);
        List mList = new ArrayList();
        Cursor cursor = null;
        try
        {   // sortOrder.
            // The index-based reads below assume the returned columns follow the COLUMNS order.
            cursor = mDatabaseTable.queryOrdered(null, COLUMNS[5] + " desc");
            // moveToFirst is false for an empty result, so the do-while body runs only when a
            // first row exists.
            if (null != cursor && cursor.moveToFirst())
            do
            {
                ContactInfo2 contactinfo = new ContactInfo2();
                contactinfo.msgId = cursor.getLong(0);
                contactinfo.type = cursor.getShort(1);
                contactinfo.subType = cursor.getShort(2);
                contactinfo.senderId = cursor.getLong(3);
                contactinfo.receiverId = cursor.getLong(4);
                contactinfo.time = cursor.getLong(5);
                // res1 holds the flag bits that are split into notifyFlag and saveFlag below.
                contactinfo.flags = cursor.getInt(6);
                // These are masks, not shifts: notifyFlag is 0 or 1 and saveFlag is 0 or 2. For
                // example, flags = 3 gives 1 and 2.
                contactinfo.notifyFlag = contactinfo.flags & 1;
                contactinfo.saveFlag = contactinfo.flags & 2;
                contactinfo.contentType = cursor.getInt(7);
                contactinfo.title = cursor.getString(8);
                contactinfo.content = cursor.getString(9);
                contactinfo.readFlag = cursor.getInt(10);
                contactinfo.msgLink = cursor.getString(11);
                mList.add(contactinfo);
            } while (cursor.moveToNext());
        }
        catch(Exception e)
        {
        	AppLogger.error(TAG, "getAllMessage Exception "+e.getMessage());            
        }
        finally
        {
            // The cursor is closed before the table, and both close in finally, so they are
            // released on success and on error.
            if (cursor != null)  cursor.close();
            mDatabaseTable.closeAll();
        }
        return mList;
    }
	
	/**
	 * Writes readFlag into read_flag through updateRows with a null selection; getUnreadCount
	 * counts every value other than 2 as unread.
	 */
	public static synchronized void updateAllReadFlag(Context context,int readFlag) {
		AppLogger.debug(TAG,"updateALLSystemMessageReadFlag");
		DatabaseTable mDatabaseTable = new DatabaseTable("ttsystem_message", context, 1);
		ContentValues cv = new ContentValues();
		try
		{
			cv.put(COLUMNS[10], readFlag);
			mDatabaseTable.updateRows(null, cv);
		}
		catch (Exception e) {
			AppLogger.error(TAG, "updateALLSystemMessageReadFlag Exception "+e.getMessage());
		}
		finally {
			mDatabaseTable.closeAll();
		}
	}
	
	public static synchronized void deleteMessageById(Context context,long messageId) {
		AppLogger.debug(TAG,"delSystemMessageById");
		DatabaseTable mDatabaseTable = new DatabaseTable("ttsystem_message", context, 1);
		// delete one message.
		String whereClause = new StringBuilder().append(COLUMNS[0]).append(" = ").append(messageId).toString();
		try
		{
			mDatabaseTable.deleteRows(whereClause);
		}
		catch (Exception e) {
			AppLogger.error(TAG, "delSystemMessageById Exception "+e.getMessage());
		}
		finally {
			mDatabaseTable.closeAll();
		}
	}
	
	public static synchronized void addMessage(Context context,ContactInfo2 newMessage) {
		AppLogger.debug(TAG,"addSystemMessage");
		DatabaseTable mDatabaseTable = new DatabaseTable("ttsystem_message", context, 1);
		ContentValues initVal= new ContentValues();
		try
		{
			// _id comes from msgId rather than being generated, so the caller chooses the row id.
			initVal.put(COLUMNS[0], Long.valueOf(newMessage.msgId));
			initVal.put(COLUMNS[1], Short.valueOf(newMessage.type));
			initVal.put(COLUMNS[2], Short.valueOf(newMessage.subType));
			initVal.put(COLUMNS[3], Long.valueOf(newMessage.senderId));
			initVal.put(COLUMNS[4], Long.valueOf(newMessage.receiverId));
			initVal.put(COLUMNS[5], Long.valueOf(newMessage.time));
			// notifyFlag and saveFlag are not stored; they are recomputed from flags on every
			// read, so set the bits in flags before adding.
			initVal.put(COLUMNS[6], Integer.valueOf(newMessage.flags));
			initVal.put(COLUMNS[7], Integer.valueOf(newMessage.contentType));
			initVal.put(COLUMNS[8], newMessage.title);
			initVal.put(COLUMNS[9], newMessage.content);
			initVal.put(COLUMNS[10], newMessage.readFlag);
			initVal.put(COLUMNS[11], newMessage.msgLink);
			mDatabaseTable.insertRow(initVal);
		}
		catch(Exception e)
		{
			// Unlike the other methods, a failed insert is logged at debug level, not error.
			AppLogger.debug(TAG, "addSystemMessage Exception "+e.getMessage());
		}
		finally {
			mDatabaseTable.closeAll();
		}
	}
	
	/**
	 * Same row mapping as getAllMessages, but unsorted and keyed by msgId; a later row with the
	 * same msgId replaces an earlier one. The map is empty, not null, on error or when there are
	 * no rows.
	 */
	public static synchronized HashMap getAllMessageMap(Context context) {
		AppLogger.debug(TAG,"getAllSystemMessageMap");
		DatabaseTable mDatabaseTable = new DatabaseTable("ttsystem_message", context, 2);
        HashMap<Long, ContactInfo2> mList = new HashMap<Long, ContactInfo2>();
        Cursor cursor = null;
        try
        {
            cursor = mDatabaseTable.queryAll(null);
            if (null != cursor && cursor.moveToFirst())
            do
            {
                ContactInfo2 contactinfo = new ContactInfo2();
                contactinfo.msgId = cursor.getLong(0);
                contactinfo.type = cursor.getShort(1);
                contactinfo.subType = cursor.getShort(2);
                contactinfo.senderId = cursor.getLong(3);
                contactinfo.receiverId = cursor.getLong(4);
                contactinfo.time = cursor.getLong(5);
                contactinfo.flags = cursor.getInt(6);
                contactinfo.notifyFlag = contactinfo.flags & 1;
                contactinfo.saveFlag = contactinfo.flags & 2;
                contactinfo.contentType = cursor.getInt(7);
                contactinfo.title = cursor.getString(8);
                contactinfo.content = cursor.getString(9);
                contactinfo.readFlag = cursor.getInt(10);
                contactinfo.msgLink = cursor.getString(11);
                mList.put(contactinfo.msgId, contactinfo);
            } while (cursor.moveToNext());
        }
        catch(Exception e)
        {
        	AppLogger.error(TAG, "getAllSystemMessageMap Exception "+e.getMessage());
        }
        finally
        {
            if (cursor != null) cursor.close();
            mDatabaseTable.closeAll();
        }
        return mList;
    }
	
	/**
	 * Unlike the other readers, returns null rather than an empty set when there are no rows or
	 * the query fails before the first row; a failure after that returns the ids read so far.
	 */
	public static synchronized HashSet getAllMessageIds(Context context) {
		AppLogger.debug(TAG,"getAllMessId");
		DatabaseTable mDatabaseTable = new DatabaseTable("ttsystem_message", context, 2);
        HashSet mList = null;
        Cursor cursor = null;
        try
        {
        	cursor = mDatabaseTable.queryAll(new String[]{COLUMNS[0]});//"_id"
        	if(cursor != null && cursor.moveToFirst())//first message.
        	{
        		mList = new HashSet();
        		do {
        			// Ids are boxed as Long, so lookups must use Long: contains of Integer 5 is
        			// false even when 5 is stored.
        			mList.add(cursor.getLong(0));
				} while (cursor.moveToNext());
        	}
        }
        catch(Exception e)
        {
        	AppLogger.error(TAG, "getAllMessId Exception "+e.getMessage());            
        }
        finally
        {
        	if(cursor != null)
        		cursor.close();
        	mDatabaseTable.closeAll();
        }
        return mList;
    }
	
	public static synchronized void deleteAllMessages(Context context) {
		AppLogger.debug(TAG,"delAllSystemMessage");
		DatabaseTable mDatabaseTable = new DatabaseTable("ttsystem_message", context, 1);
		try
		{
			// "1" as the where clause is true for every row, so all messages are deleted.
			mDatabaseTable.deleteRows("1");
		}
		catch(Exception e)
		{
			AppLogger.error(TAG, "delAllSystemMessage Exception "+e.getMessage());
		}
		finally
		{
			mDatabaseTable.closeAll();
		}
	}

	/**
	 * The newest message, or null when there is none.
	 */
	public static ContactInfo2 getMessage(Context context) {
		// Reads and maps the whole table only to take index 0 of the list sorted by time_stamp
		// descending.
		List list = getAllMessages(context);
		return list.isEmpty() ? null : (ContactInfo2) list.get(0);
	}

	/**
	 * Messages not yet marked read (read_flag 2, as updateAllReadFlag writes it).
	 */
	public static synchronized int getUnreadCount(Context context) {
		DatabaseTable mDatabaseTable = new DatabaseTable("ttsystem_message", context, 2);
		Cursor cursor = null;
		int count = 0;
		try {
			// The IS NULL test is needed because in SQL NULL <> 2 is not true; e.g. read_flag
			// values NULL, 0, 1 and 2 count 3.
			cursor = mDatabaseTable.queryFiltered(new String[] { COLUMNS[0] }, COLUMNS[10] + " IS NULL OR "
					+ COLUMNS[10] + " <> 2", null);
			// getCount gives the row total without stepping through the rows; on error the count
			// stays 0.
			if (cursor != null)
				count = cursor.getCount();
		} catch (Exception e) {
			AppLogger.error(TAG, "getUnreadCount Exception " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			mDatabaseTable.closeAll();
		}
		return count;
	}
}
