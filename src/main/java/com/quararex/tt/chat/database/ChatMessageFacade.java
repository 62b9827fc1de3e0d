package com.quararex.tt.chat.database;

import android.text.TextUtils;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.search.engine.SearchRequests;

import java.util.ArrayList;

/**
 * Static entry points that forward to the ChatDBManager singleton; the save and delete calls also
 * keep the search index in step through SearchRequests.
 */
public class ChatMessageFacade {


	public static int countMessages(long j, long j1, int i) {
		return ChatDBManager.getInstance().countMessages(j, j1, i);
	}

	public static long insertThread(ChatMessageRecord chatsession) {
		return ChatDBManager.getInstance().insertThread(chatsession);
	}

	public static long insertMessage(ChatMessage chatitem) {
		return ChatDBManager.getInstance().insertMessage(chatitem);
	}

	public static ChatMessage getMessage(long l, int i) {
		return ChatDBManager.getInstance().getMessage(l, i);
	}

	public static ChatMessage getMessageByMsgId(long l, int i, long l1) {
		return ChatDBManager.getInstance().getMessageByMsgId(l, i, l1);
	}

	public static ArrayList getMessagesByTypes(int i, Short aword0[]) {
		return ChatDBManager.getInstance().getMessagesByTypes(i, aword0);
	}

	public static ArrayList getMessagesByThread(long l, int i, int j) {
		return ChatDBManager.getInstance().getMessagesByThread(l, i, j);
	}

	public static ArrayList getMessagesAround(ChatMessage chatitem, int i) {
		return ChatDBManager.getInstance().getMessagesAround(chatitem, i);
	}

	public static void init() {
		ChatDBManager.getInstance().init();
	}

	public static void updateThreads(ArrayList arraylist) {
		ChatDBManager.getInstance().updateThreads(arraylist);
	}

	public static boolean hasUnread(int i) {
		return ChatDBManager.getInstance().hasUnread(i);
	}

	public static boolean hasThread(long l) {
		return ChatDBManager.getInstance().hasThread(l);
	}

	public static boolean existsMessage(long l, long l1) {
		return ChatDBManager.getInstance().existsMessage(l, l1);
	}

	public static boolean deleteMessages(ArrayList arraylist, int i) {
		return ChatDBManager.getInstance().deleteMessages(arraylist, i);
	}

	public static ChatMessage getLastMessage(long l, int i) {
		return ChatDBManager.getInstance().getLastMessage(l, i);
	}

	public static ChatMessage getMessageByMsgIdAndType(long l, long l1, int i) {
		return ChatDBManager.getInstance().getMessageByMsgIdAndType(l, l1, i);
	}

	public static ArrayList getHistory(ChatMessage chatitem, int i) {
		return ChatDBManager.getInstance().getHistory(chatitem, i);
	}

	public static void updateMessages(ArrayList arraylist) {
		ChatDBManager.getInstance().updateMessages(arraylist);
	}

	/**
	 * A null record returns false without reaching the manager.
	 */
	public static boolean deleteThread(ChatMessageRecord chatsession) {
		if (chatsession == null) {
			return false;
		} else {
			return ChatDBManager.getInstance().deleteThread(chatsession);
		}
	}

	public static boolean saveMessage(ChatMessage item) {
		boolean flag = ChatDBManager.getInstance().saveMessage(item);
		if (flag) {
			// The search index is updated only after the save succeeded, so a failed insert or
			// update never shows up in search.
			short word0 = item.getType();
			// other type didn't show in the search.
			if (word0 == 1 || word0 == 9) {
				String s = item.getContent();
				// trim() keeps null, empty and whitespace-only content out of the index.
				if (s != null && !TextUtils.isEmpty(s.trim())){
					SearchRequests.sendAddChat(item);
				}
			}
		}
		return flag;
	}

	public static ChatMessage getMessageByLocalId(long l, int i) {
		return ChatDBManager.getInstance().getMessageByLocalId(l, i);
	}

	public static ArrayList getThreadsByIds(ArrayList arraylist) {
		return ChatDBManager.getInstance().getThreadsByIds(arraylist);
	}

	public static boolean updateMessage(ChatMessage chatitem) {
		return ChatDBManager.getInstance().updateMessage(chatitem);
	}

	public static ChatMessageRecord getThread(long l, int i) {
		return ChatDBManager.getInstance().getThread(l, i);
	}

	public static void deleteMessage(ChatMessage chatitem) {
		ChatDBManager.getInstance().deleteMessage(chatitem);
		// Sent whether or not a row was removed, since the manager's delete returns nothing.
		SearchRequests.sendRemoveChat(chatitem);
	}

	public static void clearThread(long l, int i) {
		ChatDBManager.getInstance().clearThread(l, i);
	}

	public static boolean deleteMessageFlag(ChatMessage chatitem) {
		return ChatDBManager.getInstance().deleteMessageFlag(chatitem);
	}

	public static void deleteThreadMessages(long l, int i) {
		ChatDBManager.getInstance().deleteThreadMessages(l, i);
		// The whole thread is dropped from search once its rows and thread entry are gone.
		SearchRequests.sendRemoveThread(l);
	}

	public static void clearMessages(long l, int i) {
		ChatDBManager.getInstance().clearMessages(l, i);
		// The thread is dropped from search even though its row in threads is kept.
		SearchRequests.sendRemoveThread(l);
	}

	public static boolean updateSendStatus(ChatMessage chatitem) {
		return ChatDBManager.getInstance().updateMessage(chatitem);
	}
}
