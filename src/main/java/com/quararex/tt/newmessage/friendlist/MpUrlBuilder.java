package com.quararex.tt.newmessage.friendlist;

import android.os.Bundle;

import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.newmessage.account.PublicHandlerDispatcher;
import com.quararex.tt.newmessage.account.PublicMsgModule;
import com.quararex.tt.util.ParamList;
import com.quararex.tt.util.UrlParamUtil;

/**
 * Builds MP query URLs and forwards MP actions to the public message module.
 */
public class MpUrlBuilder {

    /**
     * Build history URL
     * @param mpId MP ID
     * @return URL string
     */
    public static String buildHistoryUrl(long mpId) {
        ParamList params = new ParamList();
        params.add("mpid", String.valueOf(mpId));
        // u is the self imid (getSelfImid) and t is the third-party token for
        // key 1. buildShowMsgUrl adds both the same way.
        params.add("u", String.valueOf(MessageInterface.getSelfImid()));
        params.add("t", String.valueOf(MessageInterface.getThirdToken(1)));
        return ServerUrls.at("http://api.mp.example/msg/gethistory?") + UrlParamUtil.buildQueryString(params);
    }

    /**
     * Build show message URL
     * @param mpId MP ID
     * @param msgId Message ID
     * @param subMsgId Sub message ID
     * @return URL string
     */
    public static String buildShowMsgUrl(long mpId, long msgId, long subMsgId) {
        ParamList params = new ParamList();
        params.add("mpid", String.valueOf(mpId));
        params.add("msgid", String.valueOf(msgId));
        params.add("submsgid", String.valueOf(subMsgId));
        params.add("u", String.valueOf(MessageInterface.getSelfImid()));
        params.add("t", String.valueOf(MessageInterface.getThirdToken(1)));
        return ServerUrls.at("http://api.mp.example/msg/showmsg?") + UrlParamUtil.buildQueryString(params);
    }

    /**
     * Goes through PublicHandlerDispatcher, not HandlerMsgDispatcher, under id 24577.
     */
    public static void sendChatEvent(long mpId, boolean isGroup, long uin, long chatId) {
        Bundle data = new Bundle();
        data.putLong("uFromId", mpId);
        data.putBoolean("bGroup", isGroup);
        data.putLong("pid", uin);
        data.putLong("msgid", chatId);
        PublicHandlerDispatcher.send(24577, data);
    }

    /**
     * Follow maps to PublicMsgModule.requestVoteInfo and unfollow maps to sendVote.
     */
    public static void followAccount(long mpId) {
        PublicMsgModule.getInstance().requestVoteInfo(mpId);
    }

    public static void unfollowAccount(long mpId) {
        PublicMsgModule.getInstance().sendVote(mpId);
    }
}
