/*
 * Serves cached weibo and feed pages to SnsWeiboRequest, and stores or deletes cache records
 * through ListProvider, InfoProvider and SnsFeedInfoProvider. A weibo page starts from a per-user
 * set of ids. Each id is resolved to a FeedInfo, the list is sorted newest first, and only the
 * requested slice is parsed from JSON into WeiboInfo. Feed pages come already paged from
 * SnsFeedInfoProvider and are parsed into SnsMessage. The single instance is created lazily by
 * getInstance, and its constructor loads the id lists once at that point.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.sns.dataprovider.FeedInfo;
import com.quararex.tt.sns.dataprovider.InfoProvider;
import com.quararex.tt.sns.dataprovider.ListProvider;
import com.quararex.tt.sns.dataprovider.SnsFeedInfoProvider;
import com.quararex.tt.sns.event.SnsWeiboRequest;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsCacheModule {

    private SnsCacheModule() {
        AppLogger.debug("SnsCacheModule", "init");
        ListProvider.loadLists();
    }

    /**
     * Returns null when the id set is null or empty. Otherwise offset is 0 and total counts every
     * id that resolved to a FeedInfo, not just the items that parsed.
     */
    private SnsListPage getWeiboCacheList(HashSet hashset, int page, int pagesize) {
        AppLogger.debug("SnsCacheModule", (new StringBuilder()).append("weiboGetCacheList nIndex = ").append(page).append(" nCount = ").append(pagesize).toString());
        SnsListPage listpage = null;
        if (hashset != null && hashset.size() != 0) {
            listpage = new SnsListPage();
            ArrayList arraylist = new ArrayList();
            java.util.Iterator iterator = hashset.iterator();
            while (iterator.hasNext()) {
                String weiboId = (String)iterator.next();
                FeedInfo feedinfo = InfoProvider.getInfo(weiboId);
                // Ids with no cached info are dropped, so total can be smaller than the size of
                // the set.
                if (feedinfo != null)
                    arraylist.add(feedinfo);
            }
            CacheEntryComparator comparator = new CacheEntryComparator();
            try {
                // A failed sort is ignored and the list keeps its insertion order, which follows
                // the HashSet's iteration order.
                Collections.sort(arraylist, comparator);
            } catch (Exception exception) { }
            listpage.offset = 0;
            listpage.total = arraylist.size();
            listpage.items = new ArrayList();
            // page numbers start at 1
            int i = (page - 1) * pagesize;
            // With page 2 and pagesize 10, i runs from 10 to 19. If only 15 entries exist, the
            // size check stops the loop after entry 14.
            int j = i + pagesize;
            while (i < j && i < arraylist.size()) { 
                FeedInfo entry = (FeedInfo)arraylist.get(i);
                if (entry != null)
                    try {
                        // Entries with null data, bad JSON or a null parse result are skipped but
                        // still count in total, so items can hold fewer than pagesize even in the
                        // middle of the list.
                        if (entry.data != null) {
                            WeiboInfo weiboinfo = SnsJsonParser.parseWeibo(new JSONObject(entry.data), false);
                            if (weiboinfo != null)
                                listpage.items.add(weiboinfo);
                        }
                    } catch (JSONException jsonexception) {
                        AppLogger.error("SnsCacheModule", (new StringBuilder()).append("getWeiboHomeCache error ").append(jsonexception.getMessage()).toString());
                        jsonexception.printStackTrace();
                    }
                i++;
            }
        }
        return listpage;
    }

    public static SnsCacheModule getInstance() {
        if (instance == null)
            instance = new SnsCacheModule();
        return instance;
    }

    /**
     * Unlike the weibo path, paging is done by SnsFeedInfoProvider. The result is never null, only
     * empty when nothing is cached or nothing parses.
     */
    private ArrayList getFeedCacheList(int page, int pagesize) {
        AppLogger.debug("SnsCacheModule", (new StringBuilder()).append("feedGetCacheList nIndex = ").append(page).append(" nCount = ").append(pagesize).toString());
        ArrayList arraylist = new ArrayList();
        ArrayList feedInfos = SnsFeedInfoProvider.getFeedInfoPage(page, pagesize);
        if (feedInfos != null) {
            java.util.Iterator iterator = feedInfos.iterator();
            while (iterator.hasNext()) {
                FeedInfo feedinfo = (FeedInfo)iterator.next();
                if (feedinfo != null)
                    try {
                        if (feedinfo.data != null) {
                            SnsMessage snsmessage = SnsJsonParser.parseFeedItem(new JSONObject(feedinfo.data), false);
                            if (snsmessage != null)
                                arraylist.add(snsmessage);
                        }
                    } catch (JSONException jsonexception) {
                        AppLogger.error("SnsCacheModule", (new StringBuilder()).append("feedGetCacheList error ").append(jsonexception.getMessage()).toString());
                        jsonexception.printStackTrace();
                    }
            }
        }
        return arraylist;
    }

    public void getFeedCache(int page, int pagesize) {
        AppLogger.debug("SnsCacheModule", (new StringBuilder()).append("feedGetCache nIndex = ").append(page).append(" nCount = ").append(pagesize).toString());
        // Page and pagesize are forwarded along with the parsed list, so the receiver knows which
        // page it got.
        SnsWeiboRequest.requestPagedList(getFeedCacheList(page, pagesize), page, pagesize);
    }

    /**
     * Does nothing when the user has no ids. Otherwise it removes the user's id list and then the
     * info record of every id in it.
     */
    public void clearUserCache(long uid) {
        HashSet hashset = ListProvider.getIdSet(uid);
        if (hashset != null && hashset.size() != 0) {
            ListProvider.deleteList(uid);
            InfoProvider.deleteInfos(hashset);
        }
    }

    public void getWeiboCache(long uid, int page, int pagesize) {
        AppLogger.debug("SnsCacheModule", (new StringBuilder()).append("weiboGetCache uId = ").append(uid).append(" nIndex = ").append(page).append(" nCount = ").append(pagesize).toString());
        // A null page, for a user with no cached ids, is passed on unchanged.
        SnsWeiboRequest.requestWeiboListPage(getWeiboCacheList(ListProvider.getIdSet(uid), page, pagesize), uid, page, pagesize);
    }

    public void putUserWeiboIds(long uid, HashSet hashset) {
        ListProvider.addIds(uid, hashset);
    }

    public void removeFeed(String feedId) {
        SnsFeedInfoProvider.deleteFeedInfo(feedId);
    }

    public void getWeiboContent(String weiboId, int page) {
        AppLogger.debug("SnsCacheModule", (new StringBuilder()).append("weiboGetContent strWeiboId = ").append(weiboId).toString());
        String content = InfoProvider.getContent(weiboId);
        SnsWeiboRequest.sendWeiboOperation(content, weiboId, page);
    }

    public void putWeiboContent(String weiboId, FeedInfo feedinfo) {
        InfoProvider.saveInfo(weiboId, feedinfo);
    }

    /**
     * Unlike putUserWeiboIds, these entries are added without a user id.
     */
    public void putWeiboEntries(HashSet hashset) {
        ListProvider.addEntries(hashset);
    }

    public void clearFeedCache() {
        SnsFeedInfoProvider.clearFeedInfo();
    }

    public void putFeedCache(String feedId, FeedInfo feedinfo) {
        SnsFeedInfoProvider.saveFeedInfo(feedId, feedinfo);
    }

    private static SnsCacheModule instance = null;

}
