/*
 * Routes chat storage calls to the single-chat store ChatMessageDao, the group store
 * GroupMessageProvider or the thread store ChatThreadProvider. The store is picked from a chatType
 * of 0 for single or 1 for group, or from the message's own isSingleChat or getChatType. One
 * lazily built instance serves all callers, and every public method is synchronized on it, so
 * database calls made through it run one at a time. An unknown chatType reaches no message store:
 * queries return null, 0 or false and writes do nothing, though markThreadRead and
 * deleteThreadMessages still make their ChatThreadProvider call. init resets stored statuses and
 * fills ChatDataManager's session cache.
 */
package com.quararex.tt.chat.database;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class ChatDBManager{
	static String TAG = "ChatDBManager";

	/**
	 * volatile lets a thread that skips the lock in getInstance see a fully constructed instance
	 * rather than a partly written reference.
	 */
	private static volatile ChatDBManager INSTANCE;
	
	/**
	 * The unlocked null test avoids the lock once the instance exists; the second test under the
	 * class lock stops two threads that both saw null from each building an instance.
	 */
	public static ChatDBManager getInstance() {
		if (INSTANCE == null) {
			synchronized (ChatDBManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new ChatDBManager();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Returns the store's index for lastMsgId within the thread; an unknown chatType skips both
	 * stores, so chatType 2 returns 0 without a query.
	 */
	public synchronized int countMessages(long threadId, long lastMsgId, int chatType) {
		int index = 0;
		if (chatType == 0) {
			index = ChatMessageDao.getChatThreadIndex(threadId, lastMsgId);
		} else if (chatType == 1) {
			index = GroupMessageProvider.getChatThreadIndex(threadId, lastMsgId);
		}
		return index;
	}

	public synchronized long insertThread(ChatMessageRecord chatsession) {
		return ChatThreadProvider.createThread(chatsession);
	}

	public synchronized long getThreadId(ChatMessage message) {
		return ChatThreadProvider.getThreadId(message);
	}

	public synchronized ChatMessage getFirstMessage(long threadId, int chatType) {
		ChatMessage result = null;
		if (chatType == 0) {
			result = ChatMessageDao.getEarliestChatItem(threadId);
		} else if (chatType == 1) {
			result = GroupMessageProvider.getFirstChatItem(threadId);
		}
		return result;
	}

	/**
	 * msgInsertOrder is passed to both stores as the key of their timestamp lookup.
	 */
	public synchronized ChatMessage getMessageByMsgId(long threadId,
			int chatType, long msgInsertOrder) {
		ChatMessage result = null;
		if (chatType == 0) {
			result = ChatMessageDao.getChatItemByTimestamp(threadId, msgInsertOrder);
		} else if (chatType == 1) {
			result = GroupMessageProvider.getChatItemByTimestamp(threadId, msgInsertOrder);
		}
		return result;
	}

	/**
	 * The list comes back untyped and is null for an unknown chatType, so callers must check for
	 * null before iterating.
	 */
	public synchronized ArrayList getMessagesByTypes(int chatType, Short types[]) {
		ArrayList<ChatMessage> arraylist = null;
		if (chatType == 0) {
			arraylist = ChatMessageDao.getChatItemsByTypes(types);
		} else if (chatType == 1) {
			arraylist = GroupMessageProvider.getChatItemsByMsgTypes(types);
		}
		return arraylist;
	}

	public synchronized ArrayList getMessagesByThread(long threadId,
			int limit, int chatType) {
		ArrayList<ChatMessage> arraylist = null;
		if (chatType == 0) {
			arraylist = ChatMessageDao.getRecentChatItems(threadId, limit);
		} else if (chatType == 1) {
			arraylist = GroupMessageProvider.getRecentChatItems(threadId,limit);
		}
		return arraylist;
	}

	/**
	 * The store comes from the message itself, not from a chatType, so chatitem must not be null.
	 */
	public synchronized ArrayList getMessagesAround(ChatMessage chatitem, int limit) {
		ArrayList arraylist = null;
		if (chatitem.isSingleChat()) {
			arraylist = ChatMessageDao.getChatItemsBefore(chatitem, limit);
		} else {
			arraylist =  GroupMessageProvider.getChatItemsBefore(chatitem, limit);
		}
		return arraylist;
	}

	public synchronized void updateThreads(ArrayList arraylist) {
		ChatThreadProvider.updateThreadList(arraylist);
	}

	/**
	 * Only chatType 0 is handled; 1 or any other value returns false without touching the
	 * database.
	 */
	public synchronized boolean markAllRead(int chatType) {
		boolean flag = false;
		if (chatType == 0) {
			flag = ChatMessageDao.markAllChatRead();
		}
		return flag;
	}

	public synchronized boolean hasBlockedCall(long threadId) {
		return ChatMessageDao.isBlockedCallExist(threadId);
	}

	public synchronized boolean markReadBefore(long uid, long currentMsgId) {
		return ChatMessageDao.markChatReadBefore(uid, currentMsgId);
	}

	public synchronized boolean insertMessages(ArrayList arraylist, int chatType) {
		boolean flag = false;
		if (chatType == 0) {
			flag = ChatMessageDao.insertChatItems(arraylist);
		} else if (chatType == 1) {
			flag = GroupMessageProvider.insertChatItems(arraylist);
		}
		return flag;
	}

	public synchronized ChatMessage getLastMessage(long threadId, int chatType) {
		ChatMessage result = null;
		if (chatType == 0) {
			result = ChatMessageDao.getLastChatItem(threadId);
		} else if (chatType == 1) {
			result = GroupMessageProvider.getLatestChatItem(threadId);
		}
		return result;
	}

	/**
	 * entryType 0 looks up by chatId alone and ignores timeOrFriendId; entryType 1 passes both to
	 * the group store.
	 */
	public synchronized ChatMessage getMessageByMsgIdAndType(long timeOrFriendId,
			long chatId,
			int entryType) {
		ChatMessage chatitem = null;
		if (entryType == 0) {
			chatitem = ChatMessageDao.getChatItemByMsgId(chatId);
		} else if (entryType == 1) {
			chatitem = GroupMessageProvider.getChatItemByMsgId(timeOrFriendId, chatId);
		}
		return chatitem;
	}

	/**
	 * Single chats read through getChatItemsAfter and group chats through
	 * getVisibleChatItemsBefore; limit is passed unchanged to both.
	 */
	public synchronized ArrayList getHistory(ChatMessage chatitem, int limit) {
		return ((chatitem.isSingleChat())) ? ChatMessageDao.getChatItemsAfter(chatitem, limit) : GroupMessageProvider.getVisibleChatItemsBefore(chatitem, limit);
	}

	/**
	 * Statuses in all three stores are reset before loadThreads runs, so the sessions cached in
	 * ChatDataManager are read after the reset.
	 */
	public synchronized void init() {
		AppLogger.debug(TAG, "init");
		ChatMessageDao.resetChatStatus();
		GroupMessageProvider.resetStaleStatus();
		ChatThreadProvider.resetPendingStatus();
		ChatDataManager.cacheSessions(ChatThreadProvider.loadThreads());
	}

	/**
	 * A new ChatOldDbUpdater is made on each call and is handed the list as given.
	 */
	public synchronized void updateMessages(ArrayList arraylist) {
		ChatOldDbUpdater dbupdatetask = new ChatOldDbUpdater();
		dbupdatetask.saveChatList(arraylist);
	}

	public synchronized boolean updateThread(ChatMessageRecord chatsession) {
		return ChatThreadProvider.updateThread(chatsession);
	}

	/**
	 * Example: a message with localId 0 whose insert returns 57 gets localId 57 and true; an
	 * insert returning 0 leaves localId at 0 and gives false, so calling again inserts again.
	 */
	public synchronized boolean saveMessage(ChatMessage chatitem) {
		boolean flag = false;
		long localId;
		// a non-zero local id means the message is already stored
		if (chatitem.getLocalId() != 0L) {
			flag = updateMessage(chatitem);
		} else {
			if (chatitem.isSingleChat()) {
				localId = ChatMessageDao.insertChatItem(chatitem);
			} else {
				localId = GroupMessageProvider.insertChatItem(chatitem);
			}
			if (localId != 0L) {
				chatitem.setLocalId(localId);
				flag = true;
			} else{
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Only chatType 0 is looked up; group threads and other values give null.
	 */
	public synchronized ChatMessage getLastUnreadMessage(long threadId, int chatType) {
		ChatMessage result = null;
		if (chatType == 0) {
			result = ChatMessageDao.getLastUnreadChatItem(threadId);
		}
		return result;
	}

	public synchronized ArrayList getUnreceivedIds(ArrayList arraylist) {
		return ChatMessageDao.getUnreceivedIdList(arraylist);
	}

	public synchronized boolean updateMessage(ChatMessage chatitem) {
		return ((chatitem.isSingleChat())) ? ChatMessageDao.updateChatItem(chatitem) : GroupMessageProvider.updateChatItem(chatitem);
	}

	/**
	 * chatType 0 is answered by getUnreadSummary and chatType 1 by getLatestThread; any other
	 * value gives null.
	 */
	public synchronized ChatMessageRecord getThread(long threadId, int chatType) {
		ChatMessageRecord result = null;
		if (chatType == 0) {
			result = ChatMessageDao.getUnreadSummary(threadId);
		} else if (chatType == 1) {
			result = GroupMessageProvider.getLatestThread(threadId);
		}
		return result;
	}

	public synchronized void deleteMessage(ChatMessage chatitem) {
		if (chatitem.isSingleChat()) {
			ChatMessageDao.deleteChatItem(chatitem);
		} else {
			GroupMessageProvider.deleteChatItem(chatitem);
		}
		// The deleted event is posted for both kinds of message after the store call, which
		// returns no result, so it is posted in every case that does not throw.
		ChatEventPoster.postDeletedEvent(chatitem);
	}

	public synchronized void markThreadRead(long threadId, int chatType) {
		if (chatType == 0) {
			ChatMessageDao.setThreadRead(threadId);
		} else if (chatType == 1) {
			GroupMessageProvider.setThreadRead(threadId);
		}
		// The thread row is marked read for any chatType, after the message store's own step.
		ChatThreadProvider.setThreadRead(threadId);
	}

	/**
	 * Chooses the store by getChatType rather than isSingleChat, so a message whose chat type is
	 * neither 0 nor 1 reports false.
	 */
	public synchronized boolean messageExists(ChatMessage chatitem) {
		boolean isExisted = false;
		if (chatitem.getChatType() == 0) {
			isExisted = ChatMessageDao.isChatExist(chatitem);
		} else if (chatitem.getChatType() == 1) {
			isExisted = GroupMessageProvider.isChatExist(chatitem);
		}
		return isExisted;
	}

	public synchronized void deleteThreadMessages(long threadId, int chatType) {
		if (chatType == 0) {
			ChatMessageDao.deleteThread(threadId);
		} else if (chatType == 1) {
			GroupMessageProvider.deleteThread(threadId);
		}
		// Unlike clearMessages, this also removes the thread record.
		ChatThreadProvider.deleteThread(threadId);
	}

	/**
	 * Deletes the thread's messages but keeps its thread record in ChatThreadProvider.
	 */
	public synchronized void clearMessages(long threadId, int chatType) {
		if (chatType == 0) {
			ChatMessageDao.deleteThread(threadId);
		} else if (chatType == 1) {
			GroupMessageProvider.deleteThread(threadId);
		}
	}

	
	
}
