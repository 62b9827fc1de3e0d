/*
 * Reads and writes rows of the threads table through a ChatDataBaseHelper that each static method
 * opens and closes, so no connection is held between calls. createThread, updateThreadList and
 * updateThread write the same mapping of record fields to columns, and loadThreads reads it back
 * by position in COLUMNS, so all four must change together. Writes other than deleteThread run in
 * a transaction that is marked successful only when no exception occurs. Failures are logged and
 * reported as 0, false or an empty list rather than thrown.
 */
package com.quararex.tt.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class ChatThreadProvider {

    static String TAG = "ChatThreadProvider";
    /**
     * Column order is fixed. loadThreads reads by index, and getThreadId relies on id being at
     * index 0, so inserting a column shifts every later index.
     */
    static String[] COLUMNS = null;
    static{
        COLUMNS = new String[]{ 
                   "id",
                   "thread_type",
                   "uid",
                   "msg_id",
                   "user_id",
                   "msg_type",
                   "msg_subtype",
                   "timestamp",
                   "source_type",
                   "content",
                   "draft",
                   "status",
                   "unread_count",
                   "error_count",
                   "hi_msg",
                   "last_access",
                   "top",
               };      
    }
    
    
    /**
     * Inserts a thread row built from the record and returns the id from insertReturnId, or 0 if
     * an exception occurred. The record's own msgId is not written; the row id comes from the
     * insert.
     */
    public static long createThread(ChatMessageRecord msg){
        long insertId = 0;
        ChatDataBaseHelper wrapper = new ChatDataBaseHelper("threads",
                TTApp.appContext, 1);
        try {
            wrapper.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("thread_type", msg.getMsgType());
            values.put("uid", msg.getFromId());
            values.put("msg_id", msg.getToId());
            values.put("user_id", msg.getTimestamp());
            values.put("msg_type", msg.getSubType());
            values.put("msg_subtype", msg.getMsgFlag());
            values.put("timestamp", msg.getSendTime());
            values.put("source_type", msg.getStatus());
            values.put("content", msg.getContent());
            values.put("draft", msg.getExtra());
            values.put("status", msg.getReadFlag());
            values.put("unread_count", msg.getSessionId());
            values.put("error_count", msg.getGroupId());
            values.put("hi_msg", msg.getSendFlag());
            values.put("last_access", msg.getServerMsgId());
            values.put("top", msg.getVersion());
            insertId = wrapper.insertReturnId(values);
            wrapper.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error(TAG, "createThread Exception " + e.getMessage());
        } finally {
            wrapper.endTransaction();
            wrapper.close();
        }
        return insertId; 
    }    
    
    /**
     * Looks up a chat's thread by its unique key, with type 0 for a single chat and 1 for anything
     * else. Returns the id column of the first row, or 0 when no row matches or the query fails.
     */
    public static long getThreadId(ChatMessage chatItem) {
        long threadId = 0;
        Cursor c = null;
        ChatDataBaseHelper wrapper = new ChatDataBaseHelper("threads",
                TTApp.appContext, 1);
        String selection;
        if(chatItem.isSingleChat()){
            selection = "uid = " + chatItem.getUniqueKey() + " AND thread_type = 0";
        }else{
            selection = "uid = " + chatItem.getUniqueKey() + " AND thread_type = 1";
        }        
        
        try {
            c = wrapper.query(COLUMNS, selection, null);
            if (c != null && c.moveToFirst()) {
                threadId= c.getLong(0);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "getThreadId Exception " + e.getMessage());
        } finally {
            if (null != c)
                c.close();
            wrapper.close();
        }
        
        return threadId;
    }
    
    /**
     * In one transaction, rewrites status 0, 1 or 2 to 3, and status 17 or 18 to 19. Neither
     * target value is in either source set, so the two updates do not affect each other.
     */
    public static void resetPendingStatus(){
        ChatDataBaseHelper wrapper = new ChatDataBaseHelper("threads",
                TTApp.appContext, 1);
        
        try{
            wrapper.beginTransaction();
            ContentValues updateContent = new ContentValues();
            updateContent.put("status", 3);
            ContentValues updateFailedContent = new ContentValues();
            updateFailedContent.put("status", 19);
            wrapper.updateRows("status = 0 OR status = 1 OR status = 2", updateContent);
            wrapper.updateRows("status = 17 OR status = 18", updateFailedContent);
            wrapper.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error(TAG, "init Exception " + e.getMessage());
        } finally {
            wrapper.endTransaction();
            wrapper.close();
        }           
    }    
    
    /**
     * Writes every non-null record back to the row whose id equals its msgId, all in one
     * transaction, so a single exception leaves the whole batch unmarked as successful. A null
     * list is ignored.
     */
    public static void updateThreadList(ArrayList threads) {
        
        if(threads == null) return;
        ChatDataBaseHelper wrapper = new ChatDataBaseHelper("threads",
                TTApp.appContext, 1);
        try {
            wrapper.beginTransaction();
            // Reused for each row; all sixteen keys are put every time, so no value leaks from the
            // previous thread.
            ContentValues values = new ContentValues();

            for(int i = 0, n = threads.size(); i < n; i++)
            {
                ChatMessageRecord t = (ChatMessageRecord) threads.get(i);
                if(t == null) continue;
                values.put("thread_type", t.getMsgType());
                values.put("uid", t.getFromId());
                values.put("msg_id", t.getToId());
                values.put("user_id", t.getTimestamp());
                values.put("msg_type", t.getSubType());
                values.put("msg_subtype", t.getMsgFlag());
                values.put("timestamp", t.getSendTime());
                values.put("source_type", t.getStatus());
                values.put("content", t.getContent());
                values.put("draft", t.getExtra());
                values.put("status", t.getReadFlag());
                values.put("unread_count", t.getSessionId());
                values.put("error_count", t.getGroupId());
                values.put("hi_msg", t.getSendFlag());
                values.put("last_access", t.getServerMsgId());
                values.put("top", t.getVersion());
                wrapper.updateRows("id = " + t.getMsgId(), values);
            }
            
            wrapper.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error(TAG, "updateThreadList Exception " + e.getMessage());
        } finally {
            wrapper.endTransaction();
            wrapper.close();
        }
    }
    

    /**
     * Zeroes unread_count for the thread and returns the result of updateRows, or false if an
     * exception occurred.
     */
    public static boolean setThreadRead(long threadId) {

        boolean ret = false;
        ChatDataBaseHelper wrapper = new ChatDataBaseHelper("threads",
                TTApp.appContext, 1);
        String whereClause = "id" + " = " + threadId;
        
        try{
            wrapper.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("unread_count", 0);
            ret = wrapper.updateRows(whereClause, values);
            wrapper.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error(TAG, "setThreadRead Exception " + e.getMessage());
        } finally {
            wrapper.endTransaction();
            wrapper.close();
        }        
        
        return ret;
    }

    /**
     * Returns every thread, newest timestamp first, with the higher id first on a tie. The list is
     * empty, never null, when the table has no rows or the query fails.
     */
    public static ArrayList loadThreads() {
        ArrayList threads = new ArrayList();
        Cursor c = null;
        ChatDataBaseHelper wrapper = new ChatDataBaseHelper("threads",
                TTApp.appContext, 2);
        try {
            c = wrapper.query(COLUMNS, null, "timestamp desc, id desc");
            if (c != null && c.getCount() > 0  && c.moveToFirst()) {
                
                do {
                    // Each getter index matches COLUMNS; for example, index 12 is unread_count,
                    // which is read into sessionId.
                    long id = c.getLong(0); 
                    ChatMessageRecord t = new ChatMessageRecord();
                    t.setMsgId(id);
                    t.setMsgType(c.getInt(1));
                    t.setFromId(c.getLong(2));
                    t.setToId(c.getLong(3));
                    t.setTimestamp(c.getLong(4));
                    t.setSubType(c.getShort(5));
                    t.setMsgFlag(c.getShort(6));
                    t.setSendTime(c.getLong(7));
                    t.setStatus(c.getInt(8));
                    t.setContent(c.getString(9));
                    t.setExtra(c.getString(10));
                    t.setReadFlag(c.getInt(11));
                    t.setSessionId(c.getLong(12));
                    t.setGroupId(c.getLong(13));
                    t.setSendFlag(c.getInt(14));
                    t.setServerMsgId(c.getLong(15));
                    t.setVersion(c.getInt(16));
                    threads.add(t);
                    
                } while (c.moveToNext());                
             
            }
            
        } catch (Exception e) {
            AppLogger.error(TAG, "init Exception " + e.getMessage());
        } finally {
            if (null != c){
                c.close();
            }
            wrapper.close();
        }  
        
        return threads;
    }  
    
    /**
     * Deletes outside a transaction and returns true only when at least one row was removed.
     */
    public static boolean deleteThread(long threadId) {
        boolean ret = true;
        ChatDataBaseHelper wrapper = new ChatDataBaseHelper("threads",
                TTApp.appContext, 1);
        
        String whereClause = "id = " + threadId;
        try {
            int count =  wrapper.delete(whereClause);
            if(count <= 0)
            {
                ret = false;
            }
            
        } catch (Exception e) {
            AppLogger.error(TAG, "delThread Exception " + e.getMessage());
            ret = false;
        } finally {
            wrapper.close();
        }      
        
        return ret;
    }

    /**
     * Overwrites all columns of the row whose id is the record's msgId, using the same mapping as
     * createThread. Returns the result of updateRows, or false after an exception.
     */
    public static boolean updateThread(ChatMessageRecord thread) {
        boolean ret = false;
        ChatDataBaseHelper wrapper = new ChatDataBaseHelper("threads",
                TTApp.appContext, 1);
        
        try {
            wrapper.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("thread_type", thread.getMsgType());
            values.put("uid", thread.getFromId());
            values.put("msg_id", thread.getToId());
            values.put("user_id", thread.getTimestamp());
            values.put("msg_type", thread.getSubType());
            values.put("msg_subtype", thread.getMsgFlag());
            values.put("timestamp", thread.getSendTime());
            values.put("source_type", thread.getStatus());
            values.put("content", thread.getContent());
            values.put("draft", thread.getExtra());
            values.put("status", thread.getReadFlag());
            values.put("unread_count", thread.getSessionId());
            values.put("error_count", thread.getGroupId());
            values.put("hi_msg", thread.getSendFlag());
            values.put("last_access", thread.getServerMsgId());
            values.put("top", thread.getVersion());
            
            
            String whereClause = "id = " + thread.getMsgId();
            ret = wrapper.updateRows(whereClause, values);
            wrapper.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error(TAG, "updateThread Exception " + e.getMessage());
        } finally {
            wrapper.endTransaction();
            wrapper.close();
        }       
        
        return ret;
    }  
    
    /**
     * Reads the top column of one thread, or 0 when the row is missing or the query fails.
     */
    public static int getTopValue(long threadId) {
        int v = 0;
        Cursor c = null;
        ChatDataBaseHelper wrapper = new ChatDataBaseHelper("threads",
                TTApp.appContext, 2);
        String selection = "id = " + threadId;
        try {
            c = wrapper.query(new String[]{"top"}, selection, null);
            if (c != null && c.moveToFirst()) {
                v= c.getInt(0);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "getTopValue Exception " + e.getMessage());
        } finally {
            if (null != c)
                c.close();
            wrapper.close();
        }
        
        return v;
    }       

}
