/*
 * Merges a batch of chat messages into the chat store and files each one under a thread.
 * saveChatList loads the existing threads, single chats and group chats into the three list
 * fields. initChatList then resolves a thread id and order numbers for every incoming item and
 * prepends it to the matching in-memory list. updateSingleChatList and updateGroupChatList insert
 * the items not already stored and remove them from the caller's list. Only if neither pass set
 * saveFailed does updateThreadList copy each thread's front chat and unread count onto the thread
 * and write the threads back. The list fields hold data only during one saveChatList call.
 */
package com.quararex.tt.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

public class ChatOldDbUpdater {
    static String TAG = "ChatOldDBUpdater";
    
    /**
     * Thread records from ChatThreadProvider.loadThreads. resolveThreadId prepends any thread it
     * creates, so later items in the same batch reuse that thread.
     */
    ArrayList threads;
    /**
     * Known single and group chats, with each incoming item prepended by initChatList, so the
     * first entry matching a thread is the item processed most recently.
     */
    ArrayList singleChats;
    ArrayList groupChats;
    /**
     * Set by either insert pass on an exception; it stops updateThreadList from running for this
     * batch.
     */
    boolean saveFailed;
    
    /**
     * Searches threads in order for one whose type equals the item's chat type and whose from id
     * equals its unique key; a found id of 0 counts as no match. Otherwise it builds a thread from
     * the item, inserts it, stores the returned id on the record, puts the record at the front of
     * threads and posts an update event with its from id, type and id.
     */
    private long resolveThreadId(ChatMessage item) {
        
        long threadId = 0;
        for(int i = 0, n = threads.size(); i < n; i++)
        {
            ChatMessageRecord t = (ChatMessageRecord) threads.get(i);
            if(t.getMsgType() == item.getChatType() && t.getFromId() == item.getUniqueKey())
            {
                threadId =  t.getMsgId();
                break;
            }
        }
        
        if(threadId == 0)
        {
            ChatMessageRecord t = ChatMessageFactory.toThread(item);
            threadId =  ChatMessageFacade.insertThread(t);
            t.setMsgId(threadId);
            // Prepending keeps the new thread visible to the search, so later items with the same
            // type and key find it instead of inserting another thread.
            threads.add(0,t);
            ChatEventPoster.postUpdateEvent(t.getFromId(), t.getMsgType(), t.getMsgId());
        }
        
        return threadId;
    }
    
    /**
     * Returns the first chat with the given thread id in singleChats (kind 0) or groupChats (kind
     * 1), or null for any other kind or no match. Because new items are prepended, a match among
     * them is the one added last.
     */
    private ChatMessage findChat(long threadId, int kind) {
        
        ArrayList list = null;
        if(kind == 0)
        {
            list = singleChats;
        }
        else if(kind == 1)
        {
            list = groupChats;
        }
        
        if(list != null)
        {
            for(int i = 0, n = list.size(); i < n; i++)
            {
                ChatMessage chat = (ChatMessage) list.get(i);
                if(chat != null
                   && chat.getThreadId() == threadId
                ) 
                {
                    return chat;
                }
            }
        }
        
        return null;
    
    }
    
    /**
     * Same lookup as findChat, but the chat's time must also equal time; initChatList uses it to
     * find another message in the thread with exactly the same time.
     */
    private ChatMessage findChatByTime(long threadId, int kind, long time) {
        
        ArrayList list = null;
        if(kind == 0)
        {
            list = singleChats;
        }
        else if(kind == 1)
        {
            list = groupChats;
        }
        
        if(list != null)
        {
            for(int i = 0, n = list.size(); i < n; i++)
            {
                ChatMessage chat = (ChatMessage) list.get(i);
                if(chat != null
                   && chat.getThreadId() == threadId
                   && chat.getTime() == time
                ) 
                {
                    return chat;
                }
            }
        }
        
        return null;
    
    }

    /**
     * For each thread, copies fields of its first matching chat onto the record and recounts that
     * thread's unread chats, then saves the whole list through ChatMessageFacade; a thread with no
     * matching chat is written unchanged. The pairs follow the getters as written, e.g. the chat's
     * status goes to the message flag and its flags go to the status.
     */
    private void updateThreadList() {
        
        AppLogger.debug(TAG, "updateThreadList");
        for(int i = 0, n = threads.size(); i < n; i++)
        {
            ChatMessageRecord t = (ChatMessageRecord) threads.get(i);
            ChatMessage item = ChatOldDbUpdater.this.findChat(t.getMsgId(), t.getMsgType());
            if(item != null)
            {
                t.setToId(item.getSenderId());
                t.setTimestamp(item.getOwnerId());
                t.setSubType(item.getType());
                t.setMsgFlag(item.getStatus());
                t.setSendTime(item.getTime());
                t.setStatus(item.getFlags());
                t.setContent(item.getContent());
                t.setReadFlag(item.getState());
                // The unread count for the thread is stored through setSessionId.
                t.setSessionId(ChatOldDbUpdater.this.countUnread(t.getMsgId(), t.getMsgType()));
            }
        }
        
        ChatMessageFacade.updateThreads(threads);
    }

    /**
     * Counts chats in the thread's list whose kind is 1; for example, three such chats in thread
     * 12 give 3. Kinds other than 0 and 1 have no list and yield 0.
     */
    private long countUnread(long threadId, int kind) {

        long count = 0;
        ArrayList list = null;
        if(kind == 0)
        {
            list = singleChats;
        }
        else if(kind == 1)
        {
            list = groupChats;
        }
        
        if(list != null)
        {
            for(int i = 0, n = list.size(); i < n; i++)
            {
                ChatMessage chat = (ChatMessage) list.get(i);
                if(chat != null
                   && chat.getThreadId() == threadId
                   && chat.getKind() == 1
                ) 
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Must run before the insert passes, since they write the thread id and both order numbers
     * that this method assigns.
     */
    private void initChatList(ArrayList list) {
        
        AppLogger.debug(TAG, "initChatList");
        Iterator it = list.iterator();
        while(it.hasNext())
        {
            ChatMessage item = (ChatMessage) it.next();
            item.setThreadId(resolveThreadId(item));
            // Ordering: sequence number follows the time, sub sequence follows the last known chat
            if(item.isOtherSender()) {
                // A message from the other side is ordered by its own time. If a known chat in the
                // thread already has that exact time, this one gets the next sub sequence: time
                // 1700 with an existing sub sequence of 0 gives 1700 and 1.
                item.setSeqNo(item.getTime());
                ChatMessage dup = ChatOldDbUpdater.this.findChatByTime(item.getThreadId(), item.getChatType(), item.getTime());
                if(dup != null) { 
                    item.setSubSeq(dup.getSubSeq() + 1);
                }
            }
            else {
                // Other messages take the sequence number of the thread's front chat plus the next
                // sub sequence: a front chat at 1700 with sub sequence 1 gives 1700 and 2. With no
                // chat in the thread, the item keeps its own values.
                ChatMessage dup = ChatOldDbUpdater.this.findChat(item.getThreadId(), item.getChatType());
                if(dup != null) { 
                    item.setSeqNo(dup.getSeqNo());
                    item.setSubSeq(dup.getSubSeq() + 1);
                }
            }
            
            // Prepending makes this item the one findChat returns for its thread, so the next item
            // in the batch is ordered after it. Items that are neither single nor group chats are
            // not added.
            if(item.isSingleChat())
            {
                singleChats.add(0, item);
            }
            else if(item.isGroupChat())
            {
                groupChats.add(0, item);
            }
        }
    }

    /**
     * Inserts each single chat in the list into the messages table, all in one transaction on a
     * helper opened and closed here. A chat is skipped when a row with the same msg_id, from_uid,
     * to_uid and timestamp already exists.
     */
    private void updateSingleChatList(ArrayList list) {

        AppLogger.debug(TAG, "updateSingleChatList");
        Cursor c = null;
       
        ChatDataBaseHelper dbHelper = new ChatDataBaseHelper("messages", TTApp.appContext, 1);
        try {
            
            dbHelper.beginTransaction();
            // One ContentValues is reused, but every insert puts the same set of keys, so no value
            // carries over from the previous chat.
            ContentValues insert = new ContentValues();
            Iterator it = list.iterator();
            while(it.hasNext())
            {
                ChatMessage chat = (ChatMessage) it.next();
                if (null == chat)
                {
                    continue;
                }
                
                // Single chats are consumed here; the others stay in the list
                if(chat.isSingleChat())
                {
                    // The duplicate key uses the chat's sender id, owner id, target id and time,
                    // the same values written to those columns below.
                    String selection = "msg_id = "         + chat.getSenderId() +
                                       " AND from_uid = "  + chat.getOwnerId()  +
                                       " AND to_uid = "    + chat.getTargetId() +
                                       " AND timestamp = " + chat.getTime();
                    
                    c = dbHelper.query(null, selection, null);
                    if(c == null || c.getCount() == 0)
                    {
                        insert.put("thread_id",    chat.getThreadId());
                        insert.put("msg_id",    chat.getSenderId());
                        insert.put("from_uid",     chat.getOwnerId());
                        insert.put("to_uid",     chat.getTargetId());
                        
                        insert.put("msg_type",         chat.getType());
                        insert.put("msg_subtype",         chat.getStatus());
                        insert.put("timestamp",         chat.getTime());
                        insert.put("source_type",         chat.getFlags());
                        insert.put("content",         chat.getContent());
                        insert.put("status",          chat.getState());
                        insert.put("unread",          chat.getKind());
                        insert.put("ext_data",       chat.getSummary());
                        insert.put("ext_state",chat.getLastModified());
                        insert.put("invalid_state",     chat.getSendStatus());
                        
                        insert.put("order1",   chat.getSeqNo());
                        insert.put("order2",   chat.getSubSeq());    
                        
                        dbHelper.insertReturnId(insert);
                    }
                    
                    if(null != c) {
                        c.close();
                        // Nulling the cursor keeps the finally block from closing it a second
                        // time.
                        c = null;
                    }
                    // Removal leaves only non-single chats for updateGroupChatList, and it happens
                    // whether or not a row was inserted.
                    it.remove();
                }
            }
            dbHelper.setTransactionSuccessful();
            
        } catch (Exception e) {
            AppLogger.error(TAG, "updateSingleChatList Exception " + e.getMessage());
            saveFailed = true;
        } finally {
            if(null != c) {
                c.close();
            }
            dbHelper.endTransaction();
            dbHelper.close();
        }        

    
    }

    /**
     * Group counterpart of updateSingleChatList, writing to group_messages. Duplicates are matched
     * on msg_id, group_id, from_uid and timestamp, and group_id is also stored.
     */
    private void updateGroupChatList(ArrayList list) {

        AppLogger.debug(TAG, "updateGroupChatList");
        Cursor c = null;
       
        ChatDataBaseHelper dbHelper = new ChatDataBaseHelper("group_messages", TTApp.appContext, 1);
        try {
            
            dbHelper.beginTransaction();
            ContentValues insert = new ContentValues();
            Iterator it = list.iterator();
            while(it.hasNext())
            {
                ChatMessage chat = (ChatMessage) it.next();
                if (null == chat)
                {
                    continue;
                }
                
                // Group chats are consumed here; the others stay in the list
                if(chat.isGroupChat())
                {
                    
                    String selection = "msg_id = "         + chat.getSenderId() +
                                       " AND group_id = "  + chat.getPeerId()   +
                                       " AND from_uid = "  + chat.getOwnerId()  +
                                       " AND timestamp = " + chat.getTime();
                    
                    c = dbHelper.query(null, selection, null);
                    if(c == null || c.getCount() == 0)
                    {
                        insert.put("thread_id",    chat.getThreadId());
                        insert.put("group_id",        chat.getPeerId());                    
                        insert.put("msg_id",    chat.getSenderId());
                        insert.put("from_uid",     chat.getOwnerId());
                        insert.put("to_uid",     chat.getTargetId());
                        
                        insert.put("msg_type",         chat.getType());
                        insert.put("msg_subtype",         chat.getStatus());
                        insert.put("timestamp",         chat.getTime());
                        insert.put("source_type",         chat.getFlags());
                        insert.put("content",         chat.getContent());
                        insert.put("status",          chat.getState());
                        insert.put("unread",          chat.getKind());
                        insert.put("ext_data",       chat.getSummary());
                        insert.put("ext_state",chat.getLastModified());
                        insert.put("invalid_state",     chat.getSendStatus());
                        
                        insert.put("order1",   chat.getSeqNo());
                        insert.put("order2",   chat.getSubSeq());    
                        
                        dbHelper.insertReturnId(insert);
                    }
                    
                    if(null != c) {
                        c.close();
                        c = null;
                    }
                    it.remove();
                }
            }
            dbHelper.setTransactionSuccessful();
            
        } catch (Exception e) {
            AppLogger.error(TAG, "updateGroupChatList Exception " + e.getMessage());
            saveFailed = true;
        } finally {
            if(null != c) {
                c.close();
            }
            dbHelper.endTransaction();
            dbHelper.close();
        }        

    
    }

    
    /**
     * A null list is ignored. The order below matters: thread ids must be resolved before the
     * inserts, and single chats must be removed before the group pass sees the list. On return the
     * list holds nulls, items that were neither single nor group chats, and any chats a failed
     * pass did not reach.
     */
    public void saveChatList(ArrayList list)
    {
        if(list == null) return;
        AppLogger.debug(TAG, "saveChatList get exist chat");
        threads = ChatThreadProvider.loadThreads();
        singleChats = ChatMessageDao.getAllChatItems();
        groupChats = GroupMessageProvider.getAllChatItems();
         
        saveFailed = false;
        initChatList(list);
        updateSingleChatList(list);
        updateGroupChatList(list);        
        if(!saveFailed) updateThreadList(); 
        // The loaded lists are cleared and dropped, so the next call reloads them from the
        // database.
        threads.clear();
        threads = null;
        singleChats.clear();
        singleChats = null;
        groupChats.clear();
        groupChats = null;
        
        AppLogger.debug(TAG, "saveChatList finish");
    }


}
