/*
 * Lazily created singleton that caches news lists from NewsDb in memory. Entries are keyed by a
 * NewsKey built from a (startId, endId) pair, and favorite and read marks are kept as sets of the
 * same keys. getNewsData returns a cached MessageListEntry, or loads one through loadNewsFromDb
 * and caches it. putNewsData and loadAllNewsByIds fill the cache from outside and from the
 * database. Sync and type requests go out as numbered messages through HandlerMsgDispatcher.
 */
package com.quararex.tt.newmessage.friendlist;

import android.os.Bundle;

import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;
import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.newmessage.dataprovider.MessageListEntry;
import com.quararex.tt.newmessage.dataprovider.NewsKey;
import com.quararex.tt.newmessage.db.NewsDb;
import com.quararex.tt.newmessage.event.AccountEvents;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * News/Topic Interface
 */
public class NewsInterface {
    private static NewsInterface instance = null;
    /**
     * Makes requestNewsSync post message 4212 at most once. clearNewsCache does not reset it.
     */
    private boolean newsSyncRequested = false;
    /**
     * Every lookup builds a fresh NewsKey, so a cache hit depends on NewsKey comparing by value.
     */
    private HashMap newsDataMap;
    private Set favoriteKeys;
    private Set readKeys;

    private NewsInterface() {
        newsSyncRequested = false;
        newsDataMap = new HashMap();
        favoriteKeys = new HashSet();
        readKeys = new HashSet();
    }

    public static NewsInterface getInstance() {
        if(instance == null)
            instance = new NewsInterface();
        return instance;
    }

    /**
     * NewsDb receives the ids as (endId, startId). On success the entry is cached even when its
     * list is empty, so getNewsData will not query the database for that key again until
     * clearNewsCache.
     */
    private MessageListEntry loadNewsFromDb(long startId, long endId){
        MessageListEntry messageListEntry;

        ArrayList newsList = NewsDb.getInstance().getNewsByMsgAndAccount(endId,startId);
        if(newsList == null || newsDataMap == null){
            AppLogger.error("TTNewsInterface", "contentList or dataMap is null in getNewsDataFromDB");
            messageListEntry = null;
        } else{
            NewsKey newsKey = new NewsKey(startId, endId);
            messageListEntry = new MessageListEntry();
            messageListEntry.setEndId(endId);
            messageListEntry.setStartId(startId);
            messageListEntry.setItems(newsList);
            newsDataMap.put(newsKey, messageListEntry);
        }

        return messageListEntry;
    }


    /**
     * Takes the list cached under (startId, startTime), with startTime standing in as the key's
     * second id. It then keeps the entry whose threadId, startTime and endTime all match, and
     * returns null if there is none.
     */
    public MessageEntry findNews(long startId, long startTime, long endTime){
        MessageEntry messageEntry = null;

        MessageListEntry messageListEntry = getNewsData(startId, startTime);
        if(messageListEntry!=null){
            ArrayList news = messageListEntry.getItems();
            if(news!=null){
                Iterator it = news.iterator();
                while(it.hasNext()){
                    MessageEntry me = (MessageEntry)it.next();
                    // the last matching entry wins
                    if(me!=null && me.getThreadId()==startId && me.getStartTime()==startTime && me.getEndTime()==endTime){
                        messageEntry = me;
                    }
                }
            }
        }

        return messageEntry;
    }

    public MessageListEntry getNewsData(long startId, long endId) {
        MessageListEntry result;
        NewsKey key = new NewsKey(startId, endId);
        if(newsDataMap == null) {
            com.quararex.tt.util.AppLogger.error("TTNewsInterface", "dataMap is null in getNewsDataById");
            result = null;
        } else if(newsDataMap.containsKey(key)) {
            result = (MessageListEntry)newsDataMap.get(key);
        } else {
            result = loadNewsFromDb(startId,endId);
        }

        return result;
    }

    public void requestNewsType(long startId, int type) {
        Bundle params = new Bundle();
        params.putLong("uid", startId);
        params.putInt("type", type);
        // Carries the id under key uid and the type under key type, as message 4213.
        HandlerMsgDispatcher.send(4213, params);
    }

    public void putNewsData(long startId, long endId, MessageListEntry messageEntry) {
        if(messageEntry != null && newsDataMap!=null) {
            NewsKey newsKey = new NewsKey(startId, endId);
            // Replaces an existing entry only when its items are null or empty. For example, a key
            // already holding 3 items keeps them, while a key holding 0 items takes the new entry.
            if(!newsDataMap.containsKey(newsKey) || ((MessageListEntry)newsDataMap.get(newsKey)).getItems() == null || ((MessageListEntry)newsDataMap.get(newsKey)).getItems().size() == 0)
                newsDataMap.put(newsKey, messageEntry);
        } else{
            AppLogger.error("TTNewsInterface", "data or dataMap is null in addNewsData");
        }
    }
    /**
     * Passes through UserInfoInterface.setUserBlocked, which calls UserInfoModule.setUserMuted.
     */
    public void setNewsFlag(long userId, boolean flag) {
        UserInfoInterface.setUserBlocked(userId, flag);
    }

    /**
     * Reads all news for startId once. For each id in idList, it collects the entries whose
     * startTime equals that id and caches them under (startId, id), replacing any existing entry;
     * an id with no matches caches an empty list. A null input returns early, with no caching and
     * no AccountEvents notification.
     */
    public void loadAllNewsByIds(long requestId, boolean dbOnly, long startId, ArrayList idList){
        ArrayList newsList = NewsDb.getInstance().getNewsByAccount(startId);
        if(newsList == null || newsDataMap == null || idList == null) {
            AppLogger.error("TTNewsInterface", "contentList or dataMap or idList is null in getAllNewsDataFromDBByNewsId");
            return;
        }
        Iterator iterator = idList.iterator();
        while(iterator.hasNext()){
            // Unboxing cast: idList must hold Long values, and a null element throws
            // NullPointerException.
            long currentId = (Long) iterator.next();

            //get msg data with current id
            ArrayList tempList = new  ArrayList();
            for(int i=0; i<newsList.size(); i++){
                if(currentId == ((MessageEntry)newsList.get(i)).getStartTime()){
                    tempList.add(newsList.get(i));
                }
            }

            //save msg data
            MessageListEntry messageEntry = new MessageListEntry();
            NewsKey newsKey = new NewsKey(startId,currentId);
            messageEntry.setEndId(currentId);
            messageEntry.setStartId(startId);
            messageEntry.setItems(tempList);

            newsDataMap.put(newsKey,messageEntry);
        }
        AccountEvents.notifyMessage(requestId, dbOnly, startId, 0L, 1);
    }

    public void requestNewsSync() {
        if(newsSyncRequested || !HandlerMsgDispatcher.isStarted())
            return;
        newsSyncRequested = true;
        // Posted with a null Bundle, unlike the other requests, which pass an empty one.
        HandlerMsgDispatcher.send(4212, null);
    }

    public void markFavorite(long startId, long endId) {
        NewsKey key = new NewsKey(startId, endId);
        if(favoriteKeys != null)
            favoriteKeys.add(key);
    }

    /**
     * Favorite and read marks are dropped together with the cached lists, since they live only in
     * these in-memory sets.
     */
    public void clearNewsCache() {
        if(newsDataMap != null)
            newsDataMap.clear();
        if(favoriteKeys != null)
            favoriteKeys.clear();
        if(readKeys != null)
            readKeys.clear();
    }

    public void markRead(long startId, long endId) {
        NewsKey key = new NewsKey(startId, endId);
        if(readKeys != null)
            readKeys.add(key);
    }

    public void unmarkFavorite(long startId, long endId){
        NewsKey key = new NewsKey(startId,endId);
        if(favoriteKeys != null)
            favoriteKeys.remove(key);
    }

    public boolean isFavorite(long startId, long endId){
        NewsKey key = new NewsKey(startId,endId);
        return favoriteKeys!=null && favoriteKeys.contains(key);
    }

    public boolean isRead(long startId, long endId){
        NewsKey key = new NewsKey(startId,endId);
        return readKeys!=null && readKeys.contains(key);
    }
}
