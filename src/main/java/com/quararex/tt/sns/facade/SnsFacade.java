/*
 * Gathers the SNS calls behind static methods: request wrappers that call the SnsApi singleton
 * and, for most, turn the reply into a SnsMediaRef through SnsJsonParser; senders that pack a
 * Bundle and post a numbered message through SnsMessageDispatcher; and periodic sync helpers. The
 * sync helpers share static fields that live only in memory: syncEnabled gates the home and
 * message syncs, and the three last-time fields hold seconds from DataUtil.currentTimeSeconds so
 * each sync or config check starts at most once per 300 seconds. The last create time, in
 * milliseconds, is kept in ConfigStore instead and drives the 15-day isExpired test.
 */
package com.quararex.tt.sns.facade;

import android.os.Bundle;

import com.renvanex.tt.sdk.openapi.TTMediaMessage;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.dataprovider.CreateProvider;
import com.quararex.tt.sns.module.SnsApi;
import com.quararex.tt.sns.module.SnsAttachment;
import com.quararex.tt.sns.module.SnsFavorModule;
import com.quararex.tt.sns.module.SnsImage;
import com.quararex.tt.sns.module.SnsJsonParser;
import com.quararex.tt.sns.module.SnsListPage;
import com.quararex.tt.sns.module.SnsMediaRef;
import com.quararex.tt.sns.module.SnsMessageDispatcher;

import java.util.ArrayList;
import java.util.List;

public class SnsFacade {
    private static long lastHomeSyncTime = 0;
    private static long lastMsgSyncTime = 0;
    private static long lastConfigCheckTime = 0;
    /**
     * Starts false, so syncHomeIfDue and syncMsgIfDue do nothing until setSyncEnabled(true);
     * checkConfigIfDue does not read it, so syncAll can still start a config check while syncing
     * is off.
     */
    private static boolean syncEnabled = false;

    /**
     * Uses parseWeiboCreateResult instead of parseResult, so the reply becomes a SnsAttachment.
     */
    public static SnsAttachment createWeibo(String title, String content, int type, ArrayList rows)
    {
        return SnsJsonParser.parseWeiboCreateResult(
                SnsApi.getInstance().createWeibo(title, content, type, rows));
    }
    /**
     * Returns SnsApi's page object directly with no parsing step, unlike the neighbouring queries.
     */
    public static SnsListPage queryFeedRange(long otherid, int pageIndex, int pageSize)
    {
        return SnsApi.getInstance().getWeiboList(otherid, pageIndex, pageSize);
    }
    public static SnsMediaRef getNotifyList(int pageIndex, int pageSize)
    {
        return SnsJsonParser.parseResult(SnsApi.getInstance().getNotifyList(pageIndex, pageSize));
    }
    
    public static SnsMediaRef queryUserItem(long uid, String wid)
    {
        return SnsJsonParser.parseResult(SnsApi.getInstance().getWeiboById(uid, wid));
    }
    
    /**
     * Only a successful unfiltered fetch, with otherid 0 and weiboID null, also posts a full
     * refresh and calls CreateProvider.deleteSuccessInfos; a fetch for one user or one weibo, or a
     * null or failed result, just returns.
     */
    public static SnsMediaRef queryUserItemAndSync(long otherid, String weiboID, int pageSize)
    {
        SnsMediaRef ret = SnsJsonParser.parseResult(SnsApi.getInstance().getFeed(otherid, weiboID, pageSize));
        if(ret!=null&&ret.code==0) {
            if(otherid==0&&weiboID==null) {
                SnsTaskSender.sendRefreshAll();
                CreateProvider.deleteSuccessInfos();
            }
        }
        return ret;
    }
    
    public static SnsMediaRef getComments(long uid, String wid, int pageIndex, int pageSize)
    {
        return SnsJsonParser.parseResult(SnsApi.getInstance().getComments(uid, wid, pageIndex, pageSize));
    }
    public static SnsMediaRef getFavorites(String weiboId, long uid, int pageIndex, int pageSize)
    {
        return SnsJsonParser.parseResult(SnsApi.getInstance().getFavorites(weiboId, uid, pageIndex, pageSize));
    }
    public static SnsMediaRef deleteComment(String weiboId, long uid, String commentId)
    {
        return SnsJsonParser.parseResult(SnsApi.getInstance().deleteComment(weiboId, uid, commentId));
    }
    public static SnsMediaRef deleteNotify(ArrayList ids)
    {
        return SnsJsonParser.parseResult(SnsApi.getInstance().deleteNotify(ids));
    }
    public static SnsMediaRef addBlacklist(List list)
    {
        return SnsJsonParser.parseResult(SnsApi.getInstance().addBlacklist(list));
    }
    
    /**
     * The media message is stored under "message" as a Serializable and sent as message 23 with
     * the comment and app id.
     */
    public static void sendMediaMessage(TTMediaMessage msg, String comment, int appId)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", msg);
        bundle.putString("strComment", comment);
        bundle.putInt("nAppId", appId);
        SnsMessageDispatcher.sendMessage(23, bundle);
    }
    public static void sendResultNotice(SnsImage info, int result)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putInt("nResult", result);
        SnsMessageDispatcher.sendMessage(18, bundle);
    }
    /**
     * url is stored with putSerializable.
     */
    public static void sendShareLink(String url, String picUrl, String description, int appId, String comment)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("content_url", url);
        bundle.putString("pic_url", picUrl);
        bundle.putString("description", description);
        bundle.putInt("appid", appId);
        bundle.putString("strComment", comment);
        SnsMessageDispatcher.sendMessage(24, bundle);
    }
    
    public static void sendNewsShare(String title, String picPath, String content, String comment, 
            String newsUrl, long mpId, long msgId, long subMsgId)
    {
        Bundle bundle = new Bundle();
        bundle.putString("strTitle", title);
        bundle.putString("strPicPath", picPath);
        bundle.putString("strContent", content);
        bundle.putString("strComment", comment);
        bundle.putString("strNewsUrl", newsUrl);
        bundle.putLong("uMpId", mpId);
        bundle.putLong("uMsgId", msgId);
        bundle.putLong("uSubMsgId", subMsgId);
        SnsMessageDispatcher.sendMessage(22, bundle);
    }
    
    /**
     * strTitle always goes out empty here, and after posting, markSyncTime stores the current
     * time, which restarts the 15-day window that isExpired measures.
     */
    public static void sendPictureShare(ArrayList picList, String content, boolean shareWX, long taskId)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("arrPicList", picList);
        bundle.putString("strTitle", "");
        bundle.putString("strContent", content);
        bundle.putBoolean("bShareWX", shareWX);
        bundle.putLong("uTaskId", taskId);
        SnsMessageDispatcher.sendMessage(16, bundle);
        markSyncTime();
    }
    
    public static SnsMediaRef queryBlacklist() {
        return SnsJsonParser.parseResult(SnsApi.getInstance().getBlackList());
    }
    
    public static SnsMediaRef deleteWeibo(long uid, String wid) {
        return SnsJsonParser.parseResult(SnsApi.getInstance().deleteWeibo(uid, wid));
    }
    
    public static SnsMediaRef removeBlacklist(List list) {
        return SnsJsonParser.parseResult(SnsApi.getInstance().deleteBlacklist(list));
    }
    
    public static void setNotifyCount(int count) {
        SnsApi.getInstance().setNotifyCount(count);
    }
    
    public static SnsMediaRef queryNoSeeList() {
        return SnsJsonParser.parseResult(SnsApi.getInstance().getNoDisturbList());
    }
    
    public static SnsMediaRef favorWeibo(long uid, String wid) {
        return SnsJsonParser.parseResult(SnsApi.getInstance().addFavor(uid, wid));
    }
    
    public static SnsMediaRef addNoSeeList(List list) {
        return SnsJsonParser.parseResult(SnsApi.getInstance().addNoDisturb(list));
    }
    
    /**
     * The id of the user whose feed came in last, in data.
     */
    public static SnsMediaRef getLastUserId() {
        return SnsJsonParser.parseResult(SnsApi.getInstance().getLastUserId());
    }
    
    public static SnsMediaRef getStrShow() {
        return SnsJsonParser.parseResult(SnsApi.getInstance().getStrShow());
    }
    
    public static SnsMediaRef removeNoSeeList(List list) {
        return SnsJsonParser.parseResult(SnsApi.getInstance().deleteNoDisturb(list));
    }
    
    public static void markWeiboRead(long uid, String wid) {
        SnsApi.getInstance().clearLocalCache(uid, wid);
    }
    
    public static SnsMediaRef queryNoticeStatus() {
        return SnsJsonParser.parseResult(SnsApi.getInstance().getRemindCount());
    }
    
    public static SnsMediaRef queryFeedStatus(long uid, String wid) {
        return SnsJsonParser.parseResult(SnsApi.getInstance().getNewFeed(uid, wid));
    }
    
    /**
     * ConfigStore keeps its old strshow flag unless the call parses to code 0, so a failed call
     * changes nothing locally and the caller gets the ref to inspect.
     */
    public static SnsMediaRef setStrShow(boolean strflag)
    {
        SnsMediaRef ret = SnsJsonParser.parseResult(SnsApi.getInstance().setStrShow(strflag));
        if(ret != null && ret.code == 0) {
            ConfigStore.setSnsStrShow(strflag);
        }
        
        return ret;
    }
    
    public static void setFilterType(int filterType)
    {
        SnsApi.getInstance().setNewFeedCount(filterType);
    }
    
    /**
     * Calls cancelMessages(17) before posting again, unlike sendLoadMore, which posts message 21
     * without cancelling; in both the uid is the third argument of sendMessageDelayed while the
     * bundle stays empty.
     */
    public static void sendRefreshWithId(long uid)
    {
        Bundle bundle = new Bundle();
        SnsMessageDispatcher.cancelMessages(17);
        SnsMessageDispatcher.sendMessageDelayed(17, bundle, uid);
    }
    
    public static void sendLoadMore(long uid) {
        SnsMessageDispatcher.sendMessageDelayed(21, new Bundle(), uid);
    }
    
    /*** 数据拉取接口 ***/
    
    public static void initSync() {
        // A stored 0 means no create time yet; seeding it with the current milliseconds starts the
        // 15-day count used by isExpired.
        if(ConfigStore.getSnsLastCreateTime()==0) {
            ConfigStore.setSnsLastCreateTime(System.currentTimeMillis());
        }
        SnsFavorModule.getInstance().reloadFavors();
    }
    
    /**
     * Turning sync on runs both due checks at once, so a home or message sync posts right away if
     * 300 seconds have passed; turning it off makes later due checks do nothing.
     */
    public static void setSyncEnabled(boolean b) {
        syncEnabled = b;
        if(syncEnabled) {
            syncHomeIfDue();
            syncMsgIfDue();
        }
    }
    
    /**
     * Does nothing unless messaging is ready and getThirdToken(1) is nonzero. In that case the block
     * and hide list reloads are skipped too.
     */
    public static void syncAll() {
        if ((MessageInterface.isFriLoggedIn())&&(MessageInterface.getThirdToken(1)!=0)) {
        syncHomeIfDue();
        syncMsgIfDue();
        checkConfigIfDue();
        ShieldListFacade.loadBlockList();
        ShieldListFacade.reloadHideList();
        CommentSender.sendPendingSync();
        }
    }
    
    public static void syncHomeIfDue() {
        // Example: last sync at 1000 s, now 1299 s gives 299, not due; at 1300 s it is due, stamps
        // 1300 and posts message 19. The stamp is taken before posting, so the next one waits a
        // full 300 seconds from now.
        if((DataUtil.currentTimeSeconds()-lastHomeSyncTime)>=60*5 && syncEnabled) {
            lastHomeSyncTime = DataUtil.currentTimeSeconds();
            SnsMessageDispatcher.sendMessage(19, new Bundle());
        }
    }
    
    public static void syncMsgIfDue() {
        // Same 300-second rule as syncHomeIfDue but with its own timestamp, so home and message
        // syncs become due independently; this one posts message 20.
        if((DataUtil.currentTimeSeconds()-lastMsgSyncTime)>=60*5 && syncEnabled) {
            lastMsgSyncTime = DataUtil.currentTimeSeconds();
            SnsMessageDispatcher.sendMessage(20, new Bundle());
        }
    }
    
    /**
     * Starts a check thread only while no strshow time is stored (0), at most every 300 seconds.
     * The stamp is set even when getThirdToken(1) is 0 and no thread starts, so the next attempt
     * still waits the full interval.
     */
    public static void checkConfigIfDue() {
        if ((MessageInterface.isFriLoggedIn())) {
        // Once ConfigCheckThread stores a nonzero strshow time, no further check starts here.
        if(ConfigStore.getSnGetStrshowTime()==0) {
            long current = DataUtil.currentTimeSeconds();
            if((current-lastConfigCheckTime)>=60*5) {
                lastConfigCheckTime = current;
                if (MessageInterface.getThirdToken(1) != 0)
                new ConfigCheckThread(SnsFacade.class.getCanonicalName()+"#chkConfigStrShow").start();
            }
        }
        }
    }
    
    public static int getUnreadCount() {
        return SnsApi.getInstance().getNewFeedCount();
    }
    
    public static int getNotifyCount() {
        return SnsApi.getInstance().getNotifyCount();
    }
    
    public static boolean isExpired() {
        long lastTime = ConfigStore.getSnsLastCreateTime();
        long curTime = System.currentTimeMillis();
        if(lastTime==0) {
            ConfigStore.setSnsLastCreateTime(curTime);
            return false;
        }
        // 15*24*60*60*1000 is 1,296,000,000 ms, or 15 days; the l on the last factor makes the
        // final multiply long. Exactly 15 days elapsed is not yet expired, since the test is
        // strictly greater, and a stored 0 above reads as not expired while seeding the count.
        return (curTime - lastTime) > 15*24*60*60*1000l; 
    }
    
    public static void markSyncTime() {
        ConfigStore.setSnsLastCreateTime(System.currentTimeMillis());
    }
}
