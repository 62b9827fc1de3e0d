/*
 * Builds thread summary records (ChatMessageRecord), either blank or copied from a message, and
 * classifies messages as visible, mentioning the current user, system or public. toThread uses
 * isSystemMessage and isPublicChatMessage to set two of its flags, and isVisibleMessage uses
 * isCurrentChat and isMentionOfMe. Several checks compare ids with MessageInterface.getSelfImid()
 * or query UserInfoInterface, so their results depend on the logged-in user and on that user's
 * subscriptions and favorites.
 */
package com.quararex.tt.chat.database;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatGroupInfo;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.module.ChatThreadKey;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

public class ChatMessageFactory {

	/**
	 * Gives a blank thread for chatId with timestamp 0, empty content and extra, readFlag 4, and
	 * both send time and server message id set to the current server time.
	 */
	public static ChatMessageRecord newThread(long chatId, int threadType) {
		long serverTime = MessageInterface.getServerTime();
		ChatMessageRecord chatThreadEntity = new ChatMessageRecord();
		chatThreadEntity.setMsgType(threadType);
		chatThreadEntity.setFromId(chatId);
		chatThreadEntity.setToId(0L);
		chatThreadEntity.setTimestamp(0L);
		chatThreadEntity.setSubType((short)0);
		chatThreadEntity.setMsgFlag((short)0);
		chatThreadEntity.setSendTime(serverTime);
		chatThreadEntity.setStatus(0);
		chatThreadEntity.setContent("");
		chatThreadEntity.setExtra("");
		chatThreadEntity.setReadFlag(4);
		chatThreadEntity.setSessionId(0L);
		chatThreadEntity.setGroupId(0L);
		chatThreadEntity.setSendFlag(0);
		chatThreadEntity.setServerMsgId(serverTime);
		chatThreadEntity.setVersion(0);
		return chatThreadEntity;
	}

	/**
	 * Matches newThread except that subtype is 511 and the given text goes into extra while
	 * content stays empty.
	 */
	public static ChatMessageRecord newThreadWithText(long threadId, String content, int chatType) {
		
		long serverTime = MessageInterface.getServerTime();
		ChatMessageRecord chatThreadEntity = new ChatMessageRecord();
		chatThreadEntity.setMsgType(chatType);
		chatThreadEntity.setFromId(threadId);
		chatThreadEntity.setToId(0L);
		chatThreadEntity.setTimestamp(0L);
		chatThreadEntity.setSubType((short)511);
		chatThreadEntity.setMsgFlag((short)0);
		chatThreadEntity.setSendTime(serverTime);
		chatThreadEntity.setStatus(0);
		chatThreadEntity.setContent("");
		chatThreadEntity.setExtra(content);
		chatThreadEntity.setReadFlag(4);
		chatThreadEntity.setSessionId(0L);
		chatThreadEntity.setGroupId(0L);
		chatThreadEntity.setSendFlag(0);
		chatThreadEntity.setServerMsgId(serverTime);
		chatThreadEntity.setVersion(0);
		return chatThreadEntity;
		
	}

	/**
	 * A message in the current chat is never visible. Otherwise type 3 is visible only with status
	 * 1 or 5, type 7 only when isMentionOfMe holds, and any other type always is. Example: type 7
	 * with status 2 whose group info toId equals the self id gives true.
	 */
	public static boolean isVisibleMessage(ChatMessage basemessage) {
		boolean flag = false;
		if (!ChatMessageFactory.isCurrentChat(basemessage)) {
			if (basemessage.getType() == 3) {
				if (basemessage.getStatus() == 1) {
					flag = true;
				} else if (basemessage.getStatus() == 5) {
					flag = true;
				}
			} else {
				flag = true;
				if (basemessage.getType() == 7) {
					flag = ChatMessageFactory.isMentionOfMe(basemessage);
				}
			}
		}
		return flag;
	}

	/**
	 * Status 1 is always true; 2 and 6 compare getToId and 3 compares getFromId with
	 * MessageInterface.getSelfImid(); any other status is false. chatgroupinfo comes from new,
	 * so the null checks always pass.
	 */
	public static boolean isMentionOfMe(ChatMessage basemessage) {
		boolean flag = true;
		ChatGroupInfo chatgroupinfo = new ChatGroupInfo(basemessage.getContent());
		if (basemessage.getStatus() == 1) {
			flag = true;
		} else if (basemessage.getStatus() == 2) {
			flag = false;
			if (chatgroupinfo != null) {
				if (chatgroupinfo.getToId() == MessageInterface.getSelfImid()) {
					flag = true;
				}
			}
		} else if (basemessage.getStatus() == 3) {
			flag = false;
			if (chatgroupinfo != null) {
				if (chatgroupinfo.getFromId() == MessageInterface.getSelfImid()) {
					flag = true;
				}
			}
		} else if (basemessage.getStatus() == 6) {
			flag = false;
			if (chatgroupinfo != null) {
				if (chatgroupinfo.getToId() == MessageInterface.getSelfImid()) {
					flag = true;
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Only states 3 and 19 count as system messages; every other state gives false.
	 */
	public static boolean isSystemMessage(ChatMessage basemessage) {
		boolean flag = true;
		if (basemessage.getState() == 3) {
			flag = true;
		} else if (basemessage.getState() == 19) {
			flag = true;
		} else{
			flag = false;
		}
		return flag;
	}

	/**
	 * Group messages always give false. For a single chat the owner matching getSelfImid()
	 * falls through the empty branch and also gives false, as do subscribed and favorite owners;
	 * any other owner gives true.
	 */
	public static boolean isPublicChatMessage(ChatMessage basemessage) {
		boolean flag = false;
		long ownerId = basemessage.getOwnerId();
		if (basemessage.isSingleChat()) {
			if (ownerId == MessageInterface.getSelfImid()) {
			} else if (UserInfoInterface.isUserSubscribed(ownerId)) {
				flag = false;
			} else if (UserInfoInterface.isUserFavorite(ownerId)) {
				flag = false;
			} else{
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * msgType is 1 for group chats and 0 otherwise. sessionId is 1 only when getKind() is 1. The
	 * groupId slot holds the system-message flag and sendFlag holds the public flag. extra is
	 * empty, and both serverMsgId and version are 0.
	 */
	public static ChatMessageRecord toThread(ChatMessage basemessage) {
		ChatMessageRecord chatThreadEntity = new ChatMessageRecord();
		chatThreadEntity.setMsgType(basemessage.isGroupChat() ? 1 : 0);
		chatThreadEntity.setFromId(basemessage.getUniqueKey());
		chatThreadEntity.setToId(basemessage.getSenderId());
		chatThreadEntity.setTimestamp(basemessage.getOwnerId());
		chatThreadEntity.setSubType(basemessage.getType());
		chatThreadEntity.setMsgFlag(basemessage.getStatus());
		chatThreadEntity.setSendTime(basemessage.getTime());
		chatThreadEntity.setStatus(basemessage.getFlags());
		chatThreadEntity.setContent(basemessage.getContent());
		chatThreadEntity.setExtra("");
		chatThreadEntity.setReadFlag(basemessage.getState());
		long sessionId;
		if(basemessage.getKind() == 1){
			sessionId = 1L;
		}else{
			sessionId = 0L;
		}
	
		chatThreadEntity.setSessionId(sessionId);
		chatThreadEntity.setGroupId(ChatMessageFactory.isSystemMessage(basemessage) ? 1L : 0L);
		chatThreadEntity.setSendFlag(ChatMessageFactory.isPublicChatMessage(basemessage) ? 1 : 0);
		chatThreadEntity.setServerMsgId(0L);
		chatThreadEntity.setVersion(0);
		
		return chatThreadEntity;
	}

	/**
	 * True when the open thread key matches both the message's unique key and its chat type, or
	 * when the message's owner is the current user and its type is not 7; a null key falls through
	 * to the owner test.
	 */
	private static boolean isCurrentChat(ChatMessage basemessage) {
		ChatThreadKey threadKey = ChatInfoInvoke.getThreadKey();
		boolean flag = false;
		if (threadKey != null && threadKey.threadId == basemessage.getUniqueKey() && threadKey.threadType == basemessage.getChatType()) {
			flag = true;
		} else if (basemessage.getOwnerId() == MessageInterface.getSelfImid() && basemessage.getType() != 7) {
			flag = true;
		}
		return flag;
	}

}
