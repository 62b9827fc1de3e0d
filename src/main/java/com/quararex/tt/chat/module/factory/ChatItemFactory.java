/*
 * Abstract contract for building outgoing ChatMessage objects addressed to a peer id, with one
 * method for each kind of content. GroupChatItemFactory and SingleChatItemFactory implement it,
 * and both return null from some methods when content cannot be built or the kind is not
 * supported, so callers must check for null.
 */
package com.quararex.tt.chat.module.factory;

import com.renvanex.tt.sdk.openapi.MediaObject;
import com.quararex.tt.chat.module.ChatMessage;

public abstract class ChatItemFactory {
abstract public ChatMessage createEmptyMsg(long peerId);

abstract public ChatMessage createSdkMsg(long peerId, int type, MediaObject media);

abstract public ChatMessage createLinkMsg(long peerId, long mpId);

abstract public ChatMessage createRangeMsg(long peerId, long mid, long ts, long mpId);

abstract public ChatMessage createFileMsg(long peerId, ChatMessage item);

abstract public ChatMessage createTextMsg(long peerId, String content);

abstract public ChatMessage createStructMsg(long peerId, String title, String summary, String img, int type);

abstract public ChatMessage createTypedMsg(long peerId, short status);

abstract public ChatMessage createFlaggedMsg(long peerId, boolean value, int flag, short status);

abstract public ChatMessage createBlankMsg(long peerId);

abstract public ChatMessage createImageMsg(long peerId, String summary);

abstract public ChatMessage createSpecialMsg(long peerId);

abstract public ChatMessage createEmojiMsg(long peerId, String summary);
}
