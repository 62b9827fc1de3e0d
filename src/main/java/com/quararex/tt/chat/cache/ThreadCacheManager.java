package com.quararex.tt.chat.cache;

import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.database.ChatMessageFactory;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The chat threads held in memory, loaded from the threads table at start (setThreadList). A
 * thread is found by its chat (fromId, the peer or group id, with msgType, the thread type) or by
 * its row id (msgId). Of the record's columns: sessionId is the unread count, sendFlag the hi
 * flag, version the top flag, extra the draft, timestamp the last sender.
 */
public class ThreadCacheManager {

	private static ThreadCacheManager instance;

	private final ArrayList<ChatMessageRecord> threads = new ArrayList<ChatMessageRecord>();

	public static synchronized ThreadCacheManager getInstance() {
		if (instance == null) {
			instance = new ThreadCacheManager();
		}
		return instance;
	}

	private ChatMessageRecord find(long chatId, int threadType) {
		for (ChatMessageRecord t : threads) {
			if (t.getFromId() == chatId && t.getMsgType() == threadType) {
				return t;
			}
		}
		return null;
	}

	private ChatMessageRecord findByRowId(long threadId) {
		for (ChatMessageRecord t : threads) {
			if (t.getMsgId() == threadId) {
				return t;
			}
		}
		return null;
	}

	public synchronized void setThreadList(ArrayList list) {
		threads.clear();
		if (list != null) {
			threads.addAll(list);
		}
	}

	public synchronized void clear() {
		threads.clear();
	}

	public synchronized void removeGroupThreads() {
		threads.clear();
	}

	/**
	 * The hi threads (sendFlag 1), the ones the hi list shows and counts.
	 */
	public synchronized ArrayList getGroupThreads() {
		ArrayList<ChatMessageRecord> list = new ArrayList<ChatMessageRecord>();
		for (ChatMessageRecord t : threads) {
			if (t.getSendFlag() == 1) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * All threads; with order, top threads first, then hi threads, then the newest.
	 */
	public synchronized ArrayList getThreadList(boolean order) {
		ArrayList<ChatMessageRecord> list = new ArrayList<ChatMessageRecord>(threads);
		if (order) {
			Collections.sort(list, new SessionComparator());
		}
		return list;
	}

	/**
	 * Puts the record in place of the cached one of the same chat, or adds it.
	 */
	public synchronized void saveThread(ChatMessageRecord record) {
		if (record == null) {
			return;
		}
		ChatMessageRecord old = find(record.getFromId(), record.getMsgType());
		if (old != null) {
			threads.set(threads.indexOf(old), record);
		} else {
			threads.add(record);
		}
	}

	public synchronized void deleteThread(long chatId, int threadType) {
		ChatMessageRecord t = find(chatId, threadType);
		if (t != null) {
			threads.remove(t);
		}
	}

	public synchronized ChatMessageRecord findThreadById(long chatId, int threadType) {
		return find(chatId, threadType);
	}

	public synchronized ChatMessageRecord findThreadOf(ChatMessage message) {
		return find(message.getUniqueKey(), message.getChatType());
	}

	/**
	 * The row id of the chat's thread, 0 when it has none.
	 */
	public synchronized long getThreadIdByKey(long chatId, int threadType) {
		ChatMessageRecord t = find(chatId, threadType);
		return t == null ? 0 : t.getMsgId();
	}

	/**
	 * The row id of the message's thread; a chat without a thread gets one, stored and cached.
	 */
	public synchronized long getThreadIdOf(ChatMessage message) {
		ChatMessageRecord t = find(message.getUniqueKey(), message.getChatType());
		if (t == null) {
			t = ChatMessageFactory.toThread(message);
			t.setMsgId(ChatMessageFacade.insertThread(t));
			threads.add(t);
		}
		return t.getMsgId();
	}

	/**
	 * The chat's thread, made when it has none; top sets or clears its top flag.
	 */
	public synchronized ChatMessageRecord getOrCreateThread(long chatId, int threadType, boolean top) {
		ChatMessageRecord t = find(chatId, threadType);
		if (t == null) {
			t = ChatMessageFactory.newThread(chatId, threadType);
			threads.add(t);
		}
		t.setVersion(top ? 1 : 0);
		return t;
	}

	/**
	 * Sets or clears the top flag of the thread with that row id; null when none is cached.
	 */
	public synchronized ChatMessageRecord setThreadFlag(long threadId, boolean top) {
		ChatMessageRecord t = findByRowId(threadId);
		if (t != null) {
			t.setVersion(top ? 1 : 0);
		}
		return t;
	}

	/**
	 * The last sender of the cached thread with that row id, 0 when none is cached.
	 */
	public synchronized long getTypeById(long threadId) {
		ChatMessageRecord t = findByRowId(threadId);
		return t == null ? 0 : t.getTimestamp();
	}

	/**
	 * The source type of the message's cached thread, or the message's own when none is cached.
	 */
	public synchronized int getStatusOf(ChatMessage message) {
		ChatMessageRecord t = find(message.getUniqueKey(), message.getChatType());
		return t == null ? message.getFlags() : t.getStatus();
	}

	/**
	 * Sets the chat's draft; a draft for a chat without a thread makes a draft thread, stored and
	 * cached.
	 */
	public synchronized void updateThreadContent(long chatId, String draft, int threadType) {
		ChatMessageRecord t = find(chatId, threadType);
		if (t != null) {
			t.setExtra(draft);
		} else if (draft != null && draft.length() > 0) {
			t = ChatMessageFactory.newThreadWithText(chatId, draft, threadType);
			t.setMsgId(ChatMessageFacade.insertThread(t));
			threads.add(t);
		}
	}

	public synchronized void clearUnread(long threadId) {
		ChatMessageRecord t = findByRowId(threadId);
		if (t != null) {
			t.setSessionId(0);
		}
	}

	/**
	 * Sets the state of the thread with that row id.
	 */
	public synchronized void updateThreadOrder(long threadId, int status) {
		ChatMessageRecord t = findByRowId(threadId);
		if (t != null) {
			t.setReadFlag(status);
		}
	}

	/**
	 * The unread messages of the hi threads (hi 1) or of the others (hi 0).
	 */
	public synchronized long getTotalCountByType(int hi) {
		long sum = 0;
		for (ChatMessageRecord t : threads) {
			if (t.getSendFlag() == hi) {
				sum += t.getSessionId();
			}
		}
		return sum;
	}

	/**
	 * The threads with unread messages among the hi threads (hi 1) or the others (hi 0).
	 */
	public synchronized long getUnreadThreadCount(int hi) {
		long count = 0;
		for (Iterator<ChatMessageRecord> it = threads.iterator(); it.hasNext();) {
			ChatMessageRecord t = it.next();
			if (t.getSendFlag() == hi && t.getSessionId() > 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The message becomes the last message of its cached thread.
	 */
	public synchronized void cacheThreadMessage(ChatMessage message) {
		ChatMessageRecord t = find(message.getUniqueKey(), message.getChatType());
		if (t == null) {
			return;
		}
		ChatMessageRecord last = ChatMessageFactory.toThread(message);
		t.setToId(last.getToId());
		t.setTimestamp(last.getTimestamp());
		t.setSubType(last.getSubType());
		t.setMsgFlag(last.getMsgFlag());
		t.setSendTime(last.getSendTime());
		t.setContent(last.getContent());
		t.setReadFlag(last.getReadFlag());
	}

	public synchronized void removeThreadById(long threadId) {
		ChatMessageRecord t = findByRowId(threadId);
		if (t != null) {
			threads.remove(t);
		}
	}

	public synchronized void clearThreadContent(long threadId) {
		ChatMessageRecord t = findByRowId(threadId);
		if (t != null) {
			t.setContent("");
			t.setSessionId(0);
		}
	}
}
