/*
 * Static entry points for chat storage that hand each call to the ChatDBManager singleton and add
 * search-index upkeep through SearchRequests where messages are saved or removed. The search
 * request goes out after the manager call returns and outside the manager's lock, so the stored
 * data and the index are not updated as one unit. Except for the null guard in updateThread,
 * arguments pass through unchanged.
 */
package com.quararex.tt.chat.database;

import android.text.TextUtils;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.search.engine.SearchRequests;

import java.util.ArrayList;

public class ChatMessageFacade {


	public static int countMessages(long threadId, long lastMsgId, int chatType) {
		return ChatDBManager.getInstance().countMessages(threadId, lastMsgId, chatType);
	}

	public static long insertThread(ChatMessageRecord chatsession) {
		return ChatDBManager.getInstance().insertThread(chatsession);
	}

	public static long getThreadId(ChatMessage chatitem) {
		return ChatDBManager.getInstance().getThreadId(chatitem);
	}

	public static ChatMessage getFirstMessage(long threadId, int chatType) {
		return ChatDBManager.getInstance().getFirstMessage(threadId, chatType);
	}

	public static ChatMessage getMessageByMsgId(long threadId, int chatType, long msgInsertOrder) {
		return ChatDBManager.getInstance().getMessageByMsgId(threadId, chatType, msgInsertOrder);
	}

	public static ArrayList getMessagesByTypes(int chatType, Short types[]) {
		return ChatDBManager.getInstance().getMessagesByTypes(chatType, types);
	}

	public static ArrayList getMessagesByThread(long threadId, int limit, int chatType) {
		return ChatDBManager.getInstance().getMessagesByThread(threadId, limit, chatType);
	}

	public static ArrayList getMessagesAround(ChatMessage chatitem, int limit) {
		return ChatDBManager.getInstance().getMessagesAround(chatitem, limit);
	}

	public static void init() {
		ChatDBManager.getInstance().init();
	}

	public static void updateThreads(ArrayList arraylist) {
		ChatDBManager.getInstance().updateThreads(arraylist);
	}

	public static boolean markAllRead(int chatType) {
		return ChatDBManager.getInstance().markAllRead(chatType);
	}

	public static boolean hasBlockedCall(long threadId) {
		return ChatDBManager.getInstance().hasBlockedCall(threadId);
	}

	public static boolean markReadBefore(long uid, long currentMsgId) {
		return ChatDBManager.getInstance().markReadBefore(uid, currentMsgId);
	}

	public static boolean insertMessages(ArrayList arraylist, int chatType) {
		return ChatDBManager.getInstance().insertMessages(arraylist, chatType);
	}

	public static ChatMessage getLastMessage(long threadId, int chatType) {
		return ChatDBManager.getInstance().getLastMessage(threadId, chatType);
	}

	public static ChatMessage getMessageByMsgIdAndType(long timeOrFriendId, long chatId, int entryType) {
		return ChatDBManager.getInstance().getMessageByMsgIdAndType(timeOrFriendId, chatId, entryType);
	}

	public static ArrayList getHistory(ChatMessage chatitem, int limit) {
		return ChatDBManager.getInstance().getHistory(chatitem, limit);
	}

	public static void updateMessages(ArrayList arraylist) {
		ChatDBManager.getInstance().updateMessages(arraylist);
	}

	/**
	 * A null record returns false without reaching the manager.
	 */
	public static boolean updateThread(ChatMessageRecord chatsession) {
		if (chatsession == null) {
			return false;
		} else {
			return ChatDBManager.getInstance().updateThread(chatsession);
		}
	}

	/**
	 * Indexing follows only a successful save; for example, a type 1 message with content "  " is
	 * saved and returns true, but is not indexed because its trimmed content is empty.
	 */
	public static boolean saveMessage(ChatMessage item) {
		boolean flag = ChatDBManager.getInstance().saveMessage(item);
		if (flag) {
			short type = item.getType();
			// other type didn't show in the search.
			if (type == 1 || type == 9) {
				String content = item.getContent();
				if (content != null && !TextUtils.isEmpty(content.trim())){
					SearchRequests.sendAddChat(item);
				}
			}
		}
		return flag;
	}

	public static ChatMessage getLastUnreadMessage(long threadId, int chatType) {
		return ChatDBManager.getInstance().getLastUnreadMessage(threadId, chatType);
	}

	public static ArrayList getUnreceivedIds(ArrayList arraylist) {
		return ChatDBManager.getInstance().getUnreceivedIds(arraylist);
	}

	public static boolean updateMessage(ChatMessage chatitem) {
		return ChatDBManager.getInstance().updateMessage(chatitem);
	}

	public static ChatMessageRecord getThread(long threadId, int chatType) {
		return ChatDBManager.getInstance().getThread(threadId, chatType);
	}

	/**
	 * The search removal is sent after the store delete, which returns no result, so it goes out
	 * in every case that does not throw.
	 */
	public static void deleteMessage(ChatMessage chatitem) {
		ChatDBManager.getInstance().deleteMessage(chatitem);
		SearchRequests.sendRemoveChat(chatitem);
	}

	public static void markThreadRead(long threadId, int chatType) {
		ChatDBManager.getInstance().markThreadRead(threadId, chatType);
	}

	public static boolean messageExists(ChatMessage chatitem) {
		return ChatDBManager.getInstance().messageExists(chatitem);
	}

	public static void deleteThreadMessages(long threadId, int chatType) {
		ChatDBManager.getInstance().deleteThreadMessages(threadId, chatType);
		// Both this method and clearMessages remove the thread from search, because both delete
		// its messages.
		SearchRequests.sendRemoveThread(threadId);
	}

	public static void clearMessages(long threadId, int chatType) {
		ChatDBManager.getInstance().clearMessages(threadId, chatType);
		SearchRequests.sendRemoveThread(threadId);
	}

	/**
	 * Takes the same path as updateMessage, so the whole message is rewritten, not only its send
	 * status.
	 */
	public static boolean updateSendStatus(ChatMessage chatitem) {
		return ChatDBManager.getInstance().updateMessage(chatitem);
	}
}
