package com.quararex.tt.sns.module;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.dataprovider.CommentProvider;
import com.quararex.tt.sns.event.SnsWeiboRequest;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Queues comment and weibo operations in CommentProvider and runs a background sync while any are
 * pending.
 */
public class SnsCommentModule {

    /**
     * Starts with hasPending true when the provider already holds queued items.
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

    public void completeItem(long l) {
        SnsItem snsitem = CommentProvider.getComment(l);
        if (snsitem != null) {
            snsitem.delete();
            snsitem.requestDetail();
        }
    }

    /**
     * Ignored unless the user id is non-zero and all three strings are non-empty. parentId is not
     * checked and may be 0.
     */
    public void addComment(long l, long l1, String s, String s1, String s2) {
        if (l != 0L && s != null && s.length() != 0 && s1 != null && s1.length() != 0 && s2 != null && s2.length() != 0) {
            WeiboCommentItem weibocommentitem = new WeiboCommentItem();
            weibocommentitem.userId = l;
            weibocommentitem.parentId = l1;
            weibocommentitem.weiboId = s;
            weibocommentitem.contentId = s1;
            weibocommentitem.content = s2;
            CommentProvider.addComment(weibocommentitem.toString());
            SnsWeiboRequest.requestWeiboDetail(weibocommentitem.userId, weibocommentitem.weiboId);
            hasPending = true;
            checkNewFeed();
        }
    }

    /**
     * Keeps only the items that match the user and weibo id. An empty match list is still passed
     * on.
     */
    public void flushPendingFor(long l, String s) {
        ArrayList arraylist = CommentProvider.getCommentList(true);
        ArrayList arraylist1 = new ArrayList();
        Iterator iterator = arraylist.iterator();
        do {
            if (!iterator.hasNext())
                break;
            SnsItem snsitem = (SnsItem)iterator.next();
            if (snsitem.matches(l, s))
                arraylist1.add(snsitem);
        } while (true);
        SnsWeiboRequest.requestWeiboDetailList(l, s, arraylist1);
    }

    public void queueOperation(long l, String s, String s1) {
        if (l != 0L && s != null && s.length() != 0 && s1 != null && s1.length() != 0) {
            WeiboEntry weiboentry = new WeiboEntry();
            weiboentry.userId = l;
            weiboentry.weiboId = s;
            weiboentry.content = s1;
            CommentProvider.addComment(weiboentry.toString());
            SnsWeiboRequest.requestWeiboDetail(weiboentry.userId, weiboentry.weiboId);
            hasPending = true;
            checkNewFeed();
        }
    }

    /**
     * The weibo id comes before the user id here, unlike queueOperation.
     */
    public void queueOperationByKey(String s, long l, String s1) {
        if (l != 0L && s != null && s.length() != 0 && s1 != null && s1.length() != 0) {
            WeiboItem weiboitem = new WeiboItem();
            weiboitem.userId = l;
            weiboitem.weiboId = s;
            weiboitem.contentId = s1;
            CommentProvider.addComment(weiboitem.toString());
            SnsWeiboRequest.requestWeiboDetail(weiboitem.userId, weiboitem.weiboId);
            hasPending = true;
            checkNewFeed();
        }
    }

    /**
     * CommentSyncTask never clears checking, so another sync can start only after a caller resets
     * it here.
     */
    public void setChecking(boolean flag) {
        checking = flag;
    }

    /**
     * Runs only with work pending, no sync in progress, messaging ready and getLastTime(1)
     * non-zero. An empty queue clears hasPending so later calls skip the provider read.
     */
    public void checkNewFeed() {
        if (hasPending && !checking && MessageInterface.isMsgReady() && MessageInterface.getLastTime(1) != 0L) {
            ArrayList arraylist = CommentProvider.getCommentList(false);
            if (arraylist != null && arraylist.size() != 0) {
                // Set before the thread starts, so a later call cannot start a second sync.
                checking = true;
                (new Thread(new CommentSyncTask(this, arraylist), (new StringBuilder()).append(SnsCommentModule.class.getCanonicalName()).append("#chkNewFeed").toString())).start();
            } else {
                hasPending = false;
            }
        }
    }

    public void removeItem(long l) {
        SnsItem snsitem = CommentProvider.getComment(l);
        if (snsitem != null)
            snsitem.requestDelete();
    }

    private static SnsCommentModule instance = null;
    private boolean checking;
    private boolean hasPending;

}
