/*
 * Builds SingleChatMessage objects for a one-to-one conversation, addressing each one with
 * setTargetId where the group factory uses setPeerId. Most builders set the owner from
 * MessageInterface.getSelfImid, state 0, a type code and the server time, and return null when the
 * content they need is null (or, for the type 255 builders, empty). None of its builders is a stub
 * that always returns null. createTypedMsg and createFlaggedMsg can reverse direction so that the
 * peer is the owner, and createBlankMsg and createSpecialMsg build type 255 messages from JSON
 * made by ChatJsonUtil.
 */
package com.quararex.tt.chat.module.factory;

import android.text.TextUtils;

import com.renvanex.tt.sdk.openapi.MediaObject;
import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.module.ChatLabelResolver;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatModuleUtil;
import com.quararex.tt.chat.module.SingleChatMessage;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.math.BigInteger;

public class SingleChatItemFactory extends ChatItemFactory {
/**
 * Same as the group version, except that the peer becomes the target id; no content is set and the
 * type is 4.
 */
@Override
public ChatMessage createEmptyMsg(long peerId) {
    ChatMessage item = new SingleChatMessage();
    item.setOwnerId(MessageInterface.getSelfImid());
    item.setTargetId(peerId);
    item.setState(0);
    item.setType((short) 4);
    item.setTime(MessageInterface.getServerTime());
    return item;
}

/**
 * A null label from ChatLabelResolver returns null; otherwise the label becomes the content of a
 * type 20 message.
 */
@Override
@Deprecated
public ChatMessage createSdkMsg(long peerId, int type, MediaObject media) {
    String content = ChatLabelResolver.resolveLabel(type, media);
    if (content == null)
        return null;
    ChatMessage item = new SingleChatMessage();
    item.setOwnerId(MessageInterface.getSelfImid());
    item.setTargetId(peerId);
    item.setContent(content);
    item.setState(0);
    item.setType((short) 20);
    item.setTime(MessageInterface.getServerTime());
    return item;
}

/**
 * The content of this type 19 message comes from buildCardUserJson(mpId); null content returns
 * null.
 */
@Override
public ChatMessage createLinkMsg(long peerId, long mpId) {
    String content = ChatJsonUtil.buildCardUserJson(mpId);

    if (content == null)
        return null;
    ChatMessage item = new SingleChatMessage();
    item.setOwnerId(MessageInterface.getSelfImid());
    item.setTargetId(peerId);
    item.setContent(content);
    item.setState(0);
    item.setType((short) 19);
    item.setTime(MessageInterface.getServerTime());
    return item;
}

/**
 * The content of this type 18 message packs mid, ts and mpId through buildMpMsgJson; null content
 * returns null.
 */
@Override
public ChatMessage createRangeMsg(long peerId, long mid, long ts, long mpId) {
    String content = ChatJsonUtil.buildMpMsgJson(mid, ts, mpId);

    if (content == null)
        return null;
    ChatMessage item = new SingleChatMessage();
    item.setOwnerId(MessageInterface.getSelfImid());
    item.setTargetId(peerId);
    item.setContent(content);
    item.setState(0);
    item.setType((short) 18);
    item.setTime(MessageInterface.getServerTime());
    return item;
}

/**
 * The user's own messages keep their content. Received messages are rebuilt from the BigInteger
 * values of file1 and file2, and a null for either returns null. The summary is carried over, and
 * the new message is type 5 with state 0.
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
        content = "file1=" + high + "&file2=" + low;
    }
    ChatMessage result = new SingleChatMessage();
    result.setOwnerId(MessageInterface.getSelfImid());
    result.setTargetId(peerId);
    result.setState(0);
    result.setType((short) 5);
    result.setTime(MessageInterface.getServerTime());
    result.setContent(content);
    result.setSummary(item.getSummary());
    return result;
}

/**
 * content must not be null. The 900-byte limit uses getBytes with the default charset: 900
 * single-byte characters stay type 1, while 450 two-byte characters plus one ASCII character make
 * 901 bytes and give type 9.
 */
@Override
public ChatMessage createTextMsg(long peerId, String content) {
    ChatMessage item = new SingleChatMessage();
    item.setOwnerId(MessageInterface.getSelfImid());
    item.setTargetId(peerId);
    item.setContent(content);
    item.setState(0);
    if (content.getBytes().length <= 900)
        item.setType((short) 1);
    else
        item.setType((short) 9);
    item.setTime(MessageInterface.getServerTime());
    return item;
}

@Override
public ChatMessage createStructMsg(long peerId, String title, String summary, String img, int type) {
    String content = ChatJsonUtil.buildRichMessageJson(title, summary, img, type);

    if (content == null)
        return null;
    ChatMessage item = new SingleChatMessage();
    item.setOwnerId(MessageInterface.getSelfImid());
    item.setTargetId(peerId);
    item.setContent(content);
    item.setState(0);
    item.setType((short) 22);
    item.setTime(MessageInterface.getServerTime());
    return item;
}

/**
 * For example, status 5 gives an outgoing message with state 4, while status 7 gives an incoming
 * one with the peer as owner and state 20.
 */
@Override
public ChatMessage createTypedMsg(long peerId, short status) {
    ChatMessage item = new SingleChatMessage();
    // Statuses 5 and 6 keep the usual direction: owner from getSelfImid, target the peer, state
    // 4. Any other status swaps owner and target and uses state 20.
    switch (status) {
    case 5:
    case 6:
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setTargetId(peerId);
        item.setState(4);
        break;
    default:
        item.setOwnerId(peerId);
        item.setTargetId(MessageInterface.getSelfImid());
        item.setState(20);
        break;
    }
    // Whatever the direction, the type is 260 and the status argument is stored exactly as given.
    item.setType((short) 260);
    item.setStatus(status);
    item.setTime(MessageInterface.getServerTime());
    return item;
}

/**
 * When value is true the message is incoming: the peer owns it, the local id is the target and the
 * state is 20. When false, it is outgoing with state 4. The int flag is stored as decimal text, so
 * flag 12 becomes the content "12", on a type 3 message with the given status.
 */
@Override
public ChatMessage createFlaggedMsg(long peerId, boolean value, int flag, short status) {
    ChatMessage item = new SingleChatMessage();
    if (value) {
        item.setOwnerId(peerId);
        item.setTargetId(MessageInterface.getSelfImid());
        item.setState(20);
    } else {
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setTargetId(peerId);
        item.setState(4);
    }
    item.setContent(String.valueOf(flag));
    item.setType((short) 3);
    item.setStatus(status);
    item.setTime(MessageInterface.getServerTime());
    return item;
}

/**
 * Builds a type 255 message from buildTypeOneJson. TextUtils.isEmpty rejects both null and empty
 * JSON, and in that case the method returns null.
 */
@Override
public ChatMessage createBlankMsg(long peerId) {
    String content = ChatJsonUtil.buildTypeOneJson();

    if (!TextUtils.isEmpty(content)) {
        ChatMessage item = new SingleChatMessage();
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setTargetId(peerId);
        item.setContent(content);
        item.setState(0);
        item.setType((short) 255);
        item.setTime(MessageInterface.getServerTime());
        return item;
    }
    return null;
}

/**
 * Only the summary is set and content stays unset, unlike createFileMsg, which also carries
 * file1/file2 content for the same type 5.
 */
@Override
public ChatMessage createImageMsg(long peerId, String summary) {
    ChatMessage item = new SingleChatMessage();
    item.setOwnerId(MessageInterface.getSelfImid());
    item.setTargetId(peerId);
    item.setState(0);
    item.setType((short) 5);
    item.setTime(MessageInterface.getServerTime());
    item.setSummary(summary);
    return item;
}

/**
 * Mirrors createBlankMsg but takes its JSON from buildTypeTwoJson. Both build type 255 messages,
 * which ChatActionFactory tells apart only by parsing their content.
 */
@Override
public ChatMessage createSpecialMsg(long peerId) {
    String content = ChatJsonUtil.buildTypeTwoJson();

    if (!TextUtils.isEmpty(content)) {
        ChatMessage item = new SingleChatMessage();
        item.setOwnerId(MessageInterface.getSelfImid());
        item.setTargetId(peerId);
        item.setContent(content);
        item.setState(0);
        item.setType((short) 255);
        item.setTime(MessageInterface.getServerTime());
        return item;
    }
    return null;
}

/**
 * The values that ChatModuleUtil.getHighMd5 and getLowMd5 compute from the summary become the
 * file1/file2 content, the same layout that createFileMsg builds.
 */
@Override
public ChatMessage createEmojiMsg(long peerId, String summary) {
    ChatMessage item = new SingleChatMessage();
    item.setOwnerId(MessageInterface.getSelfImid());
    item.setTargetId(peerId);
    item.setState(0);
    item.setType((short) 258);
    item.setTime(MessageInterface.getServerTime());
    item.setSummary(summary);
    BigInteger bh = ChatModuleUtil.getHighMd5(summary);
    if (bh == null) {
        AppLogger.error("SingleChatItemFactory", "createEmojiMsg error bigHighMd5 " + bh);
    }
    BigInteger bl = ChatModuleUtil.getLowMd5(summary);
    if (bl == null) {
        AppLogger.error("SingleChatItemFactory", "createEmojiMsg error bigLowMd5 " + bl);
    }
    item.setContent("file1=" + bh + "&file2=" + bl);
    return item;
}
}
