/*
 * Packs comment and row arguments into Android Bundles under fixed string keys and hands each one
 * to SnsMessageDispatcher.sendMessage with its own message number, so whoever handles a number has
 * to read the same keys and a renamed key breaks that pairing. No method returns a value. Only
 * sendPendingSync checks login and token state first; every other method sends without any check.
 */
package com.quararex.tt.sns.facade;

import android.os.Bundle;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.module.SnsMessageDispatcher;

public class CommentSender {
    /**
     * Sends message 38 only when messaging is ready and getThirdToken(1) is nonzero. Otherwise the
     * call returns without storing anything, so nothing is sent later.
     */
    public static void sendPendingSync() {
        if ((MessageInterface.isFriLoggedIn())&&(MessageInterface.getThirdToken(1)!=0)) {
        SnsMessageDispatcher.sendMessage(38, new Bundle());
        }
    }
    
    /**
     * Messages 34 and 37 carry the same single key, uRowId, so only the message number tells a
     * delete from a retry.
     */
    public static void sendRowDelete(long rowid) {
        Bundle bundle = new Bundle();
        bundle.putLong("uRowId", rowid);
        SnsMessageDispatcher.sendMessage(34, bundle);
    }
    
    /**
     * Unlike sendCommentCreate, this also carries uParentId and strContentId, and goes out as
     * message 36 instead of 33.
     */
    public static void sendCommentPost(long userId, long parentId, String weiboId, String contentId, String content) {
        Bundle bundle = new Bundle();
        bundle.putLong("uId", userId);
        bundle.putLong("uParentId", parentId);
        bundle.putString("strWeiboId", weiboId);
        bundle.putString("strContentId", contentId);
        bundle.putString("strContent", content);
        SnsMessageDispatcher.sendMessage(36, bundle);
    }
    
    public static void sendWeiboStatusRequest(long userId, String weiboId) {
        Bundle bundle = new Bundle();
        bundle.putLong("uId", userId);
        bundle.putString("strWeiboId", weiboId);
        SnsMessageDispatcher.sendMessage(32, bundle);
    }
    
    public static void sendCommentCreate(long userId, String weiboId, String content) {
        Bundle bundle = new Bundle();
        bundle.putLong("uId", userId);
        bundle.putString("strWeiboId", weiboId);
        bundle.putString("strContent", content);
        SnsMessageDispatcher.sendMessage(33, bundle);
    }
    
    /**
     * The flag is stored as bIsSending, and true and false both go out as message 39.
     */
    public static void sendSendingState(boolean type) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bIsSending", type);
        SnsMessageDispatcher.sendMessage(39, bundle);
    }
    
    public static void sendRowRetry(long rowid) {
        Bundle bundle = new Bundle();
        bundle.putLong("uRowId", rowid);
        SnsMessageDispatcher.sendMessage(37, bundle);
    }
}
