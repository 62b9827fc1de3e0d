/*
 * Packs feed and weibo task requests into Bundles and posts each through
 * SnsMessageDispatcher.sendMessage under its own message number, with no return value. Most
 * senders copy their arguments straight into fixed keys. The two list senders first reduce an
 * ArrayList to a HashSet, skipping null or incomplete items, and return without posting when the
 * list is null or empty. sendWeiboRequest is sendWeiboOptRequest with option 0.
 */
package com.quararex.tt.sns.facade;

import android.os.Bundle;

import com.quararex.tt.sns.dataprovider.FeedInfo;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.module.SnsMessage;
import com.quararex.tt.sns.module.SnsMessageDispatcher;

import java.util.ArrayList;
import java.util.HashSet;

public class SnsTaskSender {

    /**
     * SnsFacade.queryUserItemAndSync posts this after a successful unfiltered feed fetch.
     */
    public static void sendRefreshAll() {
        SnsMessageDispatcher.sendMessage(8, new Bundle());
    }

    public static void sendRequestByType(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        SnsMessageDispatcher.sendMessage(5, bundle);
    }

    /**
     * Page and size go as nIndex and nCount, the same keys sendUserPageRequest uses alongside uId
     * under message 4.
     */
    public static void sendPageRequest(int page, int pageSize) {
        Bundle bundle = new Bundle();
        bundle.putInt("nIndex", page);
        bundle.putInt("nCount", pageSize);
        SnsMessageDispatcher.sendMessage(9, bundle);
    }

    public static void sendUserRequest(long userid) {
        Bundle bundle = new Bundle();
        bundle.putLong("uId", userid);
        SnsMessageDispatcher.sendMessage(3, bundle);
    }

    public static void sendUserPageRequest(long userid, int page, int pageSize) {
        Bundle bundle = new Bundle();
        bundle.putLong("uId", userid);
        bundle.putInt("nIndex", page);
        bundle.putInt("nCount", pageSize);
        SnsMessageDispatcher.sendMessage(4, bundle);
    }

    /**
     * Only non-null weiboId strings go into the set, so duplicate ids collapse to one; for example
     * items with ids a, a and a null item give a set of one. A list whose items are all skipped
     * still posts message 2 with an empty set.
     */
    public static void sendUserListUpdate(long userid, ArrayList weiboList) {
        if(weiboList == null || weiboList.size() == 0) {
            return;
        }

        HashSet set = new HashSet();
        for(int i = 0; i < weiboList.size(); i++) {
            WeiboInfo item = (WeiboInfo) weiboList.get(i);
            if(item == null || item.weiboId == null)
                continue;

            set.add(item.weiboId);
        }
        
        Bundle bundle = new Bundle();
        bundle.putLong("uId", userid);
        bundle.putSerializable("list", set);
        SnsMessageDispatcher.sendMessage(2, bundle);
    }

    public static void sendWeiboRequest(String weiboId) {
        sendWeiboOptRequest(weiboId, 0);
    }

    public static void sendWeiboOptRequest(String weiboId, int optType) {
        Bundle bundle = new Bundle();
        bundle.putString("strWeiboId", weiboId);
        bundle.putInt("nOptType", optType);
        SnsMessageDispatcher.sendMessage(6, bundle);
    }

    /**
     * Same payload as sendFeedInfo except the id key: strWeiboId with message 1 here, strFeedId
     * with message 7 there.
     */
    public static void sendWeiboInfo(String weiboId, FeedInfo weibo) {
        Bundle bundle = new Bundle();
        bundle.putString("strWeiboId", weiboId);
        bundle.putSerializable("info", weibo);
        SnsMessageDispatcher.sendMessage(1, bundle);
    }

    /**
     * Entries without a weibo or weiboId, or whose time is 0, are skipped. Only the id and time
     * are copied into each WeiboInfo. If every entry is skipped, message 11 is still sent with an
     * empty set.
     */
    public static void sendBatchInfoUpdate(ArrayList items) {
        if(items == null || items.size() == 0) {
            return;
        }

        HashSet set = new HashSet();
        for(int i = 0; i < items.size(); i++) {
            SnsMessage msg = (SnsMessage) items.get(i);
            if(msg == null || msg.weibo == null || msg.weibo.weiboId == null || msg.weibo.time == 0) {
                continue;
            }

            // A fresh WeiboInfo per entry, holding only the id and time; whether two entries with
            // the same id collapse in the set depends on how WeiboInfo defines equality.
            WeiboInfo weiboInfo = new WeiboInfo();
            weiboInfo.weiboId = msg.weibo.weiboId;
            weiboInfo.time = msg.weibo.time;
            set.add(weiboInfo);
        }
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", set);
        SnsMessageDispatcher.sendMessage(11, bundle);
    }

    public static void sendFeedInfo(String weiboId, FeedInfo weibo) {
        Bundle bundle = new Bundle();
        bundle.putString("strFeedId", weiboId);
        bundle.putSerializable("info", weibo);
        SnsMessageDispatcher.sendMessage(7, bundle);
    }
    
}
