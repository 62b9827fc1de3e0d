package com.quararex.tt.sns.module;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.dataprovider.CommentProvider;
import com.quararex.tt.sns.event.SnsWeiboRequest;

import java.util.ArrayList;
import java.util.Iterator;

public class SnsCommentModule {

    /**
     * hasPending starts as true when the provider already holds items, so the first checkNewFeed
     * can send rows stored earlier.
     */
    private SnsCommentModule() {
        ArrayList arraylist = CommentProvider.getCommentList(false);
        if (arraylist != null && arraylist.size() != 0)
            hasPending = true;
    }

    public static SnsCommentModule getInstance() {
        if (instance == null) {
            instance = new SnsCommentModule();
        }
        return instance;
    }

    /**
     * An unknown rowId is ignored. A found item is deleted and then asked to request its detail.
     */
    public void completeItem(long rowId) {
        SnsItem snsitem = CommentProvider.getComment(rowId);
        if (snsitem != null) {
            snsitem.delete();
            snsitem.requestDetail();
        }
    }

    public void queueReply(long userId, long parentId, String weiboId, String contentId, String content) {
        // A zero userId or a null or empty id or content drops the reply silently. parentId is not
        // checked, so 0 is accepted.
        if (userId != 0L && weiboId != null && weiboId.length() != 0 && contentId != null && contentId.length() != 0 && content != null && content.length() != 0) {
            WeiboCommentItem weibocommentitem = new WeiboCommentItem();
            weibocommentitem.userId = userId;
            weibocommentitem.parentId = parentId;
            weibocommentitem.weiboId = weiboId;
            weibocommentitem.contentId = contentId;
            weibocommentitem.content = content;
            CommentProvider.addComment(weibocommentitem.toString());
            SnsWeiboRequest.requestWeiboDetail(weibocommentitem.userId, weibocommentitem.weiboId);
            hasPending = true;
            checkNewFeed();
        }
    }

    /**
     * Hands every item from getCommentList(true) that matches the user and weibo to
     * requestWeiboDetailList. The call is made even when nothing matches, with an empty list.
     */
    public void flushPendingFor(long userId, String weiboId) {
        ArrayList arraylist = CommentProvider.getCommentList(true);
        ArrayList arraylist1 = new ArrayList();
        Iterator iterator = arraylist.iterator();
        do {
            if (!iterator.hasNext())
                break;
            SnsItem snsitem = (SnsItem)iterator.next();
            if (snsitem.matches(userId, weiboId))
                arraylist1.add(snsitem);
        } while (true);
        SnsWeiboRequest.requestWeiboDetailList(userId, weiboId, arraylist1);
    }

    public void queueComment(long userId, String weiboId, String content) {
        if (userId != 0L && weiboId != null && weiboId.length() != 0 && content != null && content.length() != 0) {
            WeiboEntry weiboentry = new WeiboEntry();
            weiboentry.userId = userId;
            weiboentry.weiboId = weiboId;
            weiboentry.content = content;
            CommentProvider.addComment(weiboentry.toString());
            SnsWeiboRequest.requestWeiboDetail(weiboentry.userId, weiboentry.weiboId);
            hasPending = true;
            checkNewFeed();
        }
    }

    /**
     * The weibo id comes before the user id here, unlike queueComment.
     */
    public void queueCommentDelete(String weiboId, long userId, String contentId) {
        // Same checks and queueing steps as queueComment, plus a required contentId.
        if (userId != 0L && weiboId != null && weiboId.length() != 0 && contentId != null && contentId.length() != 0) {
            WeiboItem weiboitem = new WeiboItem();
            weiboitem.userId = userId;
            weiboitem.weiboId = weiboId;
            weiboitem.contentId = contentId;
            CommentProvider.addComment(weiboitem.toString());
            SnsWeiboRequest.requestWeiboDetail(weiboitem.userId, weiboitem.weiboId);
            hasPending = true;
            checkNewFeed();
        }
    }

    /**
     * Only this method clears checking after a sync thread has started. Until it is called with
     * false, checkNewFeed starts no new thread.
     */
    public void setChecking(boolean flag) {
        checking = flag;
    }

    /**
     * Runs only with work pending, no sync in progress, messaging ready and getThirdToken(1)
     * non-zero. An empty queue clears hasPending so later calls skip the provider read.
     */
    public void checkNewFeed() {
        if (hasPending && !checking && MessageInterface.isFriLoggedIn() && MessageInterface.getThirdToken(1) != 0L) {
            ArrayList arraylist = CommentProvider.getCommentList(false);
            if (arraylist != null && arraylist.size() != 0) {
                // Set before the thread starts, so later calls do not launch a second sync while
                // this one is running.
                checking = true;
                (new Thread(new CommentSyncTask(this, arraylist), (new StringBuilder()).append(SnsCommentModule.class.getCanonicalName()).append("#chkNewFeed").toString())).start();
            } else {
                hasPending = false;
            }
        }
    }

    public void removeItem(long rowId) {
        SnsItem snsitem = CommentProvider.getComment(rowId);
        if (snsitem != null)
            snsitem.requestDelete();
    }

    private static SnsCommentModule instance = null;
    /**
     * true from the start of a sync thread until setChecking(false) is called.
     */
    private boolean checking;
    private boolean hasPending;

}
