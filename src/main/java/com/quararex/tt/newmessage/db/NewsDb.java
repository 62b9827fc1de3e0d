/*
 * Stores and reads news items in the news table through DatabaseManager, reusing MessageEntry's
 * generic fields: sender is the author, endTime the content id, startTime the message id, extra
 * the picture URL, threadId the public account id, body the summary, lastTime the news time, and
 * state the type. Reads build one MessageEntry per row. Writes skip any item whose content id and
 * account id already exist. bulkInsertNews wraps its inserts in one transaction, then hands the
 * list to NewsInterface. DatabaseManager.open must have run, or reads return nothing.
 */
package com.quararex.tt.newmessage.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.newmessage.dataprovider.MessageListEntry;
import com.quararex.tt.newmessage.friendlist.NewsInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

public class NewsDb {
     static private NewsDb instance = null;

     /**
      * Lazily creates the single instance; the private constructor stops other code from making
      * more.
      */
     public static NewsDb getInstance() {
         if(instance == null)
             instance = new NewsDb();
         return instance;
     }

     private NewsDb() {

     }

    public ArrayList getNewsByAccount(long accountId) {
        ArrayList<MessageEntry> items = new ArrayList<MessageEntry>();
        // The account id is appended as a number into the WHERE clause; no ORDER BY is passed, so
        // row order is whatever SQLite returns.
        String where = "public_account_id" + "=" +accountId;
        Cursor cursor =DatabaseManager.getInstance().query(NewsDbConfig.tableName, null, where, null);
        // A null cursor, as when the database is not open, yields an empty list.
        if(cursor != null){
            try {
                if(cursor.moveToFirst()){
                     do{
                         MessageEntry item =new MessageEntry();
                         item.setSender(cursor.getString(cursor.getColumnIndex("news_author")));
                         item.setEndTime(cursor.getLong(cursor.getColumnIndex("news_content_id")));
                         item.setStartTime(cursor.getLong(cursor.getColumnIndex("news_msg_id")));
                         item.setExtra(cursor.getString(cursor.getColumnIndex("news_pic_url")));
                         item.setThreadId(cursor.getLong(cursor.getColumnIndex("public_account_id")));
                         item.setBody(cursor.getString(cursor.getColumnIndex("news_summary")));
                         item.setLastTime(cursor.getLong(cursor.getColumnIndex("news_time")));
                         item.setTitle(cursor.getString(cursor.getColumnIndex("news_title")));
                         item.setState(cursor.getInt(cursor.getColumnIndex("news_type")));
                         items.add(item);
                     }while(cursor.moveToNext());
                }
            }catch (Exception e) {
                // A read error stops the loop and returns the rows read so far; finally closes the
                // cursor in every case.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Uses the same row mapping as getNewsByAccount, filtered by message id and account id
     * together.
     */
    public ArrayList getNewsByMsgAndAccount(long msgId, long accountId) {
          ArrayList<MessageEntry> items = new ArrayList<MessageEntry>();
        String where = "news_msg_id" + "=" +msgId + " AND " +  "public_account_id" + "=" +accountId;
        Cursor cursor =DatabaseManager.getInstance().query(NewsDbConfig.tableName, null, where, null);
        if(cursor != null){
            try {
                if(cursor.moveToFirst()){
                     do{
                         MessageEntry item =new MessageEntry();
                         item.setSender(cursor.getString(cursor.getColumnIndex("news_author")));
                         item.setEndTime(cursor.getLong(cursor.getColumnIndex("news_content_id")));
                         item.setStartTime(cursor.getLong(cursor.getColumnIndex("news_msg_id")));
                         item.setExtra(cursor.getString(cursor.getColumnIndex("news_pic_url")));
                         item.setThreadId(cursor.getLong(cursor.getColumnIndex("public_account_id")));
                         item.setBody(cursor.getString(cursor.getColumnIndex("news_summary")));
                         item.setLastTime(cursor.getLong(cursor.getColumnIndex("news_time")));
                         item.setTitle(cursor.getString(cursor.getColumnIndex("news_title")));
                         item.setState(cursor.getInt(cursor.getColumnIndex("news_type")));
                         items.add(item);
                     }while(cursor.moveToNext());
                }
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    public void insertNews(MessageEntry data) {
        if(data == null){
            AppLogger.error("TTNewsDBInterface", "data is null in insertNews");
            return;
        }
        // The duplicate key is content id plus account id. The message id is not part of it, so of
        // two items with the same content under one account, only the first is stored.
        if(hasNews(data.getEndTime(), data.getThreadId())){
            AppLogger.debug("TTNewsDBInterface", "content has exist");
            return ;
        }
        // These column writes mirror the reads in both getters, so all three must change together.
        ContentValues values = new ContentValues();
        values.put("news_author", data.getSender());
        values.put("news_content_id", data.getEndTime());
        values.put("news_msg_id", data.getStartTime());
        values.put("news_pic_url", data.getExtra());
        values.put("news_summary", data.getBody());
        values.put("news_time", data.getLastTime());
        values.put("news_title", data.getTitle());
        values.put("news_type", data.getState());
        values.put("public_account_id", data.getThreadId());
        try {
            boolean result = DatabaseManager.getInstance().insert(NewsDbConfig.tableName, null, values);
            if(!result){
                AppLogger.error("TTNewsDBInterface", "insert news is failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bulkInsertNews(ArrayList dataList) {
        if(dataList != null && dataList.size() != 0){
            // After the loop, msgId and accountId hold the values of the last non-null item; they
            // label the entry passed to NewsInterface.
            long msgId = 0;
            long accountId = 0L;
            try{
                DatabaseManager.getInstance().beginTransaction();
                for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
                    MessageEntry item = (MessageEntry) iterator.next();
                    if(item != null){
                        accountId = item.getThreadId();
                        msgId = item.getStartTime();
                        // insertNews runs each item's duplicate check inside the open transaction,
                        // so items earlier in this same list are seen.
                        insertNews(item);
                    }
                }
                // Reached only if no exception escaped the loop; otherwise endTransaction rolls
                // the inserts back.
                DatabaseManager.getInstance().setTransactionSuccessful();
            }catch(Exception e){
                e.printStackTrace();
            } finally {
                DatabaseManager.getInstance().endTransaction();
            }

            // NewsInterface receives the full input list, including null items and skipped
            // duplicates, even when the transaction rolled back.
            MessageListEntry entry = new MessageListEntry();
            entry.setItems(dataList);
            entry.setEndId(msgId);
            entry.setStartId(accountId);
            NewsInterface.getInstance().putNewsData(accountId, msgId, entry);
        }else{
            AppLogger.error("TTNewsDBInterface", "dataList is null in bulkInsertNews");
        }
    }

    /**
     * Counts matching rows. A null cursor or a read error counts as 0, so the item is treated as
     * new.
     */
    public boolean hasNews(long newsId, long accountId){
        int count = 0;
        String where = "news_content_id" + "=" +newsId + " AND " + "public_account_id" + "=" +accountId;
        Cursor cursor = DatabaseManager.getInstance().query(NewsDbConfig.tableName, null, where, null);
        try {
            if(cursor != null){
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cursor != null){
            cursor.close();
            }
        }
        return (count == 0)? false:true;
    }
}
