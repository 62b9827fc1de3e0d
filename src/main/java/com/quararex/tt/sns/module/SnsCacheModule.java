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

/**
 * Single shared cache front for feed and weibo data. Building it loads the ListProvider lists, so
 * that happens once, on the first getInstance call.
 */
public class SnsCacheModule {

    private SnsCacheModule() {
        AppLogger.debug("SnsCacheModule", "init");
        ListProvider.loadLists();
    }

    /**
     * Returns null when the id set is null or empty. Otherwise offset is 0 and total counts only
     * the ids that had stored info, before any parsing.
     */
    private SnsListPage getWeiboCacheList(HashSet hashset, int page, int pagesize) {
        AppLogger.debug("SnsCacheModule", (new StringBuilder()).append("weiboGetCacheList nIndex = ").append(page).append(" nCount = ").append(pagesize).toString());
        SnsListPage listpage = null;
        if (hashset != null && hashset.size() != 0) {
            listpage = new SnsListPage();
            ArrayList arraylist = new ArrayList();
            java.util.Iterator iterator = hashset.iterator();
            while (iterator.hasNext()) {
                String s = (String)iterator.next();
                FeedInfo feedinfo = InfoProvider.getInfo(s);
                if (feedinfo != null)
                    arraylist.add(feedinfo);
            }
            // Newest first by time. A failure while sorting is swallowed, and the list is then
            // paged in whatever order it has.
            CacheEntryComparator comparator = new CacheEntryComparator();
            try {
                Collections.sort(arraylist, comparator);
            } catch (Exception exception) { }
            listpage.offset = 0;
            listpage.total = arraylist.size();
            listpage.items = new ArrayList();
            // page numbers start at 1
            int i = (page - 1) * pagesize;
            // Worked case: page 2 with pagesize 10 reads indices 10 to 19. The loop also stops at
            // the end of the list, so a last page can be short, and a page past the end leaves
            // items empty while total stays set.
            int j = i + pagesize;
            // Entries with null data or unparsable JSON are skipped but still use up an index.
            // Items can therefore hold fewer than pagesize entries.
            while (i < j && i < arraylist.size()) { 
                FeedInfo feedinfo1 = (FeedInfo)arraylist.get(i);
                if (feedinfo1 != null)
                    try {
                        if (feedinfo1.data != null) {
                            WeiboInfo weiboinfo = SnsJsonParser.parseWeibo(new JSONObject(feedinfo1.data), false);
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

    /**
     * Created on the first call and reused after that.
     */
    public static SnsCacheModule getInstance() {
        if (instance == null)
            instance = new SnsCacheModule();
        return instance;
    }

    /**
     * Paging is done by SnsFeedInfoProvider. This never returns null: a null page gives an empty
     * list, and unparsable entries are dropped.
     */
    private ArrayList getFeedCacheList(int page, int pagesize) {
        AppLogger.debug("SnsCacheModule", (new StringBuilder()).append("feedGetCacheList nIndex = ").append(page).append(" nCount = ").append(pagesize).toString());
        ArrayList arraylist = new ArrayList();
        ArrayList arraylist1 = SnsFeedInfoProvider.getFeedInfoPage(page, pagesize);
        if (arraylist1 != null) {
            java.util.Iterator iterator = arraylist1.iterator();
            while (iterator.hasNext()) {
                FeedInfo feedinfo = (FeedInfo)iterator.next();
                if (feedinfo != null)
                    try {
                        if (feedinfo.data != null) {
                            SnsMessage snsmessage1 = SnsJsonParser.parseFeedItem(new JSONObject(feedinfo.data), false);
                            if (snsmessage1 != null)
                                arraylist.add(snsmessage1);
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
        SnsWeiboRequest.requestPagedList(getFeedCacheList(page, pagesize), page, pagesize);
    }

    /**
     * Acts only when the user has cached ids. The user's list is deleted first, then the infos for
     * the id set read beforehand.
     */
    public void clearUserCache(long l) {
        HashSet hashset = ListProvider.getIdSet(l);
        if (hashset != null && hashset.size() != 0) {
            ListProvider.deleteList(l);
            InfoProvider.deleteInfos(hashset);
        }
    }

    /**
     * The page handed on is null when the user has no cached ids.
     */
    public void getWeiboCache(long l, int page, int pagesize) {
        AppLogger.debug("SnsCacheModule", (new StringBuilder()).append("weiboGetCache uId = ").append(l).append(" nIndex = ").append(page).append(" nCount = ").append(pagesize).toString());
        SnsWeiboRequest.requestWeiboListPage(getWeiboCacheList(ListProvider.getIdSet(l), page, pagesize), l, page, pagesize);
    }

    public void putUserWeiboIds(long l, HashSet hashset) {
        ListProvider.addIds(l, hashset);
    }

    public void removeFeed(String s) {
        SnsFeedInfoProvider.deleteFeedInfo(s);
    }

    public void getWeiboContent(String s, int page) {
        AppLogger.debug("SnsCacheModule", (new StringBuilder()).append("weiboGetContent strWeiboId = ").append(s).toString());
        String content = InfoProvider.getContent(s);
        SnsWeiboRequest.sendWeiboOperation(content, s, page);
    }

    public void putWeiboContent(String s, FeedInfo feedinfo) {
        InfoProvider.saveInfo(s, feedinfo);
    }

    public void putWeiboEntries(HashSet hashset) {
        ListProvider.addEntries(hashset);
    }

    public void clearFeedCache() {
        SnsFeedInfoProvider.clearFeedInfo();
    }

    public void putFeedCache(String s, FeedInfo feedinfo) {
        SnsFeedInfoProvider.saveFeedInfo(s, feedinfo);
    }

    private static SnsCacheModule instance = null;

}
