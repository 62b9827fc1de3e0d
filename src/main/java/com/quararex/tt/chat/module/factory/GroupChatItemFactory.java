/*
 * Builds GroupChatMessage objects for a group conversation: each builder that creates a message
 * sets the owner, the peer id, state 0, a type code and the server time from MessageInterface.
 * Content comes from ChatJsonUtil, ChatLabelResolver or the caller, and a builder returns null
 * when that content is null or cannot be parsed. createTypedMsg, createFlaggedMsg, createBlankMsg
 * and createSpecialMsg always return null here. The type codes set here are the same ones that
 * ChatActionFactory, RevControlerFactory and SenderFactory switch on.
 */
package com.quararex.tt.chat.module.factory;

import com.renvanex.tt.sdk.openapi.MediaObject;
import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.module.ChatLabelResolver;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatModuleUtil;
import com.quararex.tt.chat.module.GroupChatMessage;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.math.BigInteger;

public class GroupChatItemFactory extends ChatItemFactory {
    /**
     * Sets no content or summary and uses type 4; the peer goes in through setPeerId, not
     * setTargetId as in the single-chat factory.
     */
    @Override
    public ChatMessage createEmptyMsg(long peerId) {
        ChatMessage item = new GroupChatMessage();
        // Every builder in this class takes the owner id from MessageInterface.getSelfImid().
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setPeerId(peerId);
        item.setState(0);
        item.setType((short) 4);
        item.setTime(MessageInterface.getServerTime());
        return item;
    }

    /**
     * Returns null when ChatLabelResolver produces no label for the type and media; otherwise that
     * label becomes the content of a type 20 message.
     */
    @Override
    @Deprecated
    public ChatMessage createSdkMsg(long peerId, int type, MediaObject media) {
        String content = ChatLabelResolver.resolveLabel(type, media);
        if (content == null)
            return null;
        ChatMessage item = new GroupChatMessage();
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setPeerId(peerId);
        item.setContent(content);
        item.setState(0);
        item.setType((short) 20);
        item.setTime(MessageInterface.getServerTime());
        return item;
    }

    /**
     * buildCardUserJson turns mpId into the content of a type 19 message; a null result makes the
     * method return null.
     */
    @Override
    public ChatMessage createLinkMsg(long peerId, long mpId) {
        String content = ChatJsonUtil.buildCardUserJson(mpId);

        if (content == null)
            return null;
        ChatMessage item = new GroupChatMessage();
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setPeerId(peerId);
        item.setContent(content);
        item.setState(0);
        item.setType((short) 19);
        item.setTime(MessageInterface.getServerTime());
        return item;
    }

    /**
     * mid, ts and mpId are packed into content by buildMpMsgJson, giving a type 18 message; null
     * content returns null.
     */
    @Override
    public ChatMessage createRangeMsg(long peerId, long mid, long ts, long mpId) {
        String content = ChatJsonUtil.buildMpMsgJson(mid, ts, mpId);

        if (content == null)
            return null;
        ChatMessage item = new GroupChatMessage();
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setPeerId(peerId);
        item.setContent(content);
        item.setState(0);
        item.setType((short) 18);
        item.setTime(MessageInterface.getServerTime());
        return item;
    }

    /**
     * Copies a file message for this peer. The user's own messages reuse their content unchanged.
     * For a received message, only the file1 and file2 query values are kept, each parsed as a
     * BigInteger, and the method returns null if either parse gives null. The summary is copied
     * from the source message.
     */
    @Override
    public ChatMessage createFileMsg(long peerId, ChatMessage item) {
        String content;

        if (item.isSelf())
            content = item.getContent();
        else {
            String data = item.getContent();
            BigInteger high = SystemUtils.parseBigInteger(SystemUtils.getQueryParam(data, "file1="));
            BigInteger low = SystemUtils.parseBigInteger(SystemUtils.getQueryParam(data, "file2="));
            if (high == null || low == null)
                return null;
            // The rebuilt content has only these two values, written as decimal text by
            // BigInteger.toString, so any other text in the source content is dropped.
            content = "file1=" + high + "&file2=" + low;
        }
        ChatMessage result = new GroupChatMessage();
        result.setOwnerId(MessageInterface.getSelfImid());
        result.setPeerId(peerId);
        result.setState(0);
        result.setType((short) 5);
        result.setTime(MessageInterface.getServerTime());
        result.setContent(content);
        result.setSummary(item.getSummary());
        return result;
    }

    /**
     * content must not be null. Its size is counted in bytes of the default charset, not in
     * characters: 300 characters of 3 bytes each make 900 bytes and type 1, while 301 such
     * characters make 903 bytes and type 9.
     */
    @Override
    public ChatMessage createTextMsg(long peerId, String content) {
        ChatMessage item = new GroupChatMessage();
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setPeerId(peerId);
        item.setContent(content);
        item.setState(0);
        if (content.getBytes().length <= 900)
            item.setType((short) 1);
        else
            item.setType((short) 9);
        item.setTime(MessageInterface.getServerTime());
        return item;
    }

    /**
     * buildRichMessageJson combines title, summary, img and type into the content of a type 22
     * message; a null result returns null.
     */
    @Override
    public ChatMessage createStructMsg(long peerId, String title, String summary, String img, int type) {
        String content = ChatJsonUtil.buildRichMessageJson(title, summary, img, type);

        if (content == null)
            return null;
        ChatMessage item = new GroupChatMessage();
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setPeerId(peerId);
        item.setContent(content);
        item.setState(0);
        item.setType((short) 22);
        item.setTime(MessageInterface.getServerTime());
        return item;
    }

    /**
     * Not supported for group chats; always returns null.
     */
    @Override
    public ChatMessage createTypedMsg(long peerId, short status) {
        return null;
    }

    /**
     * Not supported for group chats; always returns null.
     */
    @Override
    public ChatMessage createFlaggedMsg(long peerId, boolean value, int flag, short status) {
        return null;
    }

    /**
     * Not supported for group chats; always returns null.
     */
    @Override
    public ChatMessage createBlankMsg(long peerId) {
        return null;
    }

    /**
     * Sets only the summary and leaves content unset. With type 5 and state 0, SenderFactory would
     * choose PictureSender for it.
     */
    @Override
    public ChatMessage createImageMsg(long peerId, String summary) {
        ChatMessage item = new GroupChatMessage();
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setPeerId(peerId);
        item.setState(0);
        item.setType((short) 5);
        item.setTime(MessageInterface.getServerTime());
        item.setSummary(summary);
        return item;
    }

    /**
     * Not supported for group chats; always returns null.
     */
    @Override
    public ChatMessage createSpecialMsg(long peerId) {
        return null;
    }

    /**
     * ChatModuleUtil.getHighMd5 and getLowMd5 derive two BigInteger values from the summary, and
     * those values form the file1/file2 content, the same layout that createFileMsg builds.
     */
    @Override
    public ChatMessage createEmojiMsg(long peerId, String summary) {
        ChatMessage item = new GroupChatMessage();
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setPeerId(peerId);
        item.setState(0);
        item.setType((short) 258);
        item.setTime(MessageInterface.getServerTime());
        item.setSummary(summary);
        BigInteger bh = ChatModuleUtil.getHighMd5(summary);
        if (bh == null)
            AppLogger.error("GroupChatItemFactory", "createEmojiMsg error bigHighMd5 " + bh);
        BigInteger bl = ChatModuleUtil.getLowMd5(summary);
        if (bl == null)
            AppLogger.error("GroupChatItemFactory", "createEmojiMsg error bigLowMd5 " + bl);
        item.setContent("file1=" + bh + "&file2=" + bl);
        return item;
    }
}
