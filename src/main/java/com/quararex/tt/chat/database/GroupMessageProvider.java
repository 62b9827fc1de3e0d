package com.quararex.tt.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.module.GroupChatMessage;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Static helpers over the group_messages table. Every call opens its own ChatDataBaseHelper and
 * closes it in finally; writers pass 1 and read-only calls pass 2.
 */
public class GroupMessageProvider {
	static String TAG = "ChatGroupMsgProvider";

	/**
	 * Returns the new row id, or 0 when a matching row already exists or the insert throws.
	 */
	public static long insertChatItem(ChatMessage chatItem) {
		long threadid = 0;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 1);
		Cursor cursor = null;
		try {
			// The existence check and the insert run inside one transaction.
			chatMessagesDb.beginTransaction();
			// A row counts as a duplicate only if msg_id, group_id, from_uid, order1 and order2
			// all match. insertChatItems and isChatExist each use a different key.
			cursor = chatMessagesDb.query(
					null,
					"msg_id = " + chatItem.getSenderId() + " AND "
							+ "group_id = " + chatItem.getPeerId() + " AND "
							+ "from_uid = " + chatItem.getOwnerId() + " AND "
							+ "order1" + " = " + chatItem.getSeqNo() + " AND "
							+ "order2" + " = " + chatItem.getSubSeq(), null);
			if (cursor != null && cursor.getCount() != 0) {
				AppLogger.error(TAG, "createChatItem exist msgid = "
						+ chatItem.getSenderId() + " groupid = "
						+ chatItem.getPeerId() + " fromid = "
						+ chatItem.getOwnerId() + " order1 = "
						+ chatItem.getSeqNo() + " order2 = "
						+ chatItem.getSubSeq());
			} else {
				ContentValues cv = new ContentValues();
				// Getter to column pairs, for example getSenderId to msg_id and getPeerId to
				// group_id, must match the positional reads in the query methods.
				cv.put("thread_id", chatItem.getThreadId());
				cv.put("group_id", chatItem.getPeerId());
				cv.put("msg_id", chatItem.getSenderId());
				cv.put("from_uid", chatItem.getOwnerId());
				cv.put("to_uid", chatItem.getTargetId());

				cv.put("msg_type", chatItem.getType());
				cv.put("msg_subtype", chatItem.getStatus());
				cv.put("timestamp", chatItem.getTime());
				cv.put("source_type", chatItem.getFlags());
				cv.put("content", chatItem.getContent());
				cv.put("status", chatItem.getState());
				cv.put("unread", chatItem.getKind());
				cv.put("ext_data", chatItem.getSummary());
				cv.put("ext_state", chatItem.getLastModified());
				cv.put("invalid_state", chatItem.getSendStatus());
				cv.put("order1", chatItem.getSeqNo());
				cv.put("order2", chatItem.getSubSeq());
				threadid = chatMessagesDb.insertReturnId(cv);
			}
			// Also reached when the row already exists, so a duplicate commits an empty
			// transaction and returns 0.
			chatMessagesDb.setTransactionSuccessful();
		} catch (Exception ex) {
			AppLogger.error(TAG, "createChatItem Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			// An exception skips setTransactionSuccessful, so the transaction ends without being
			// marked successful.
			chatMessagesDb.endTransaction();
			chatMessagesDb.close();
		}

		return threadid;
	}

	/**
	 * Returns every message of every group, oldest first; on error, whatever was read before the
	 * failure.
	 */
	public static ArrayList getAllChatItems() {
		Cursor cursor = null;
		ArrayList items = new ArrayList();
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);

		// order2 orders messages that share the same order1.
		String sortOrder = "order1 desc, order2 desc ";
		try {
			cursor = chatMessagesDb
					.query(null, null, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {

				do {
					ChatMessage chatItem = new GroupChatMessage();
					// Columns are read by position, in the order insertChatItem writes them: index
					// 0 is the row id used by updateChatItem and deleteChatItem, then thread_id at
					// 1 through order2 at 17. Reordering the table columns breaks every reader
					// here.
					chatItem.setLocalId(cursor.getLong(0));
					chatItem.setThreadId(cursor.getLong(1));
					chatItem.setPeerId(cursor.getLong(2));
					chatItem.setSenderId(cursor.getLong(3));

					chatItem.setOwnerId(cursor.getLong(4));
					chatItem.setTargetId(cursor.getLong(5));
					chatItem.setType(cursor.getShort(6));
					chatItem.setStatus(cursor.getShort(7));

					chatItem.setTime(cursor.getLong(8));
					chatItem.setFlags(cursor.getInt(9));
					chatItem.setContent(cursor.getString(10));

					chatItem.setState(cursor.getInt(11));
					chatItem.setKind(cursor.getInt(12));
					chatItem.setSummary(cursor.getString(13));

					chatItem.setLastModified(cursor.getLong(14));
					chatItem.setSendStatus(cursor.getInt(15));

					chatItem.setSeqNo(cursor.getLong(16));
					chatItem.setSubSeq(cursor.getLong(17));
					items.add(chatItem);
				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			AppLogger.error(TAG, "getLastChatItem Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		// The query yields newest first, and the reverse turns the list into ascending order for
		// callers.
		Collections.reverse(items);
		return items;
	}

	/**
	 * Builds a thread record from the newest message of a group.
	 */
	public static ChatMessageRecord getLatestThread(long groupId) {
		// Stays null when the group has no messages or the read fails.
		ChatMessageRecord record = null;
		Cursor cursor = null;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);

		String selection = "group_id = " + groupId;
		// LIMIT is appended to the order text because the query call takes no separate limit
		// argument.
		String sortOrder = "order1 desc, order2 desc LIMIT 1";
		try {
			cursor = chatMessagesDb.query(null, selection, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				record = new ChatMessageRecord();
				record.setMsgId(cursor.getLong(1));
				record.setMsgType(1);
				record.setFromId(groupId);
				record.setToId(cursor.getLong(3));
				record.setTimestamp(cursor.getLong(4));
				record.setSubType(cursor.getShort(6));
				record.setMsgFlag(cursor.getShort(7));
				record.setSendTime(cursor.getLong(8));
				record.setStatus(cursor.getInt(9));
				record.setContent(cursor.getString(10));
				record.setReadFlag(cursor.getInt(11));
				long unreadcount = getUnreadCount(groupId);
				// The session id field carries the group's unread count here.
				record.setSessionId(unreadcount);
				record.setGroupId(0L);
				record.setServerMsgId(0L);
				record.setVersion(ChatThreadProvider.getTopValue(record
						.getMsgId()));
			}
		} catch (Exception ex) {
			AppLogger.error(TAG,
					"getUnreadCount Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		return record;
	}

	/**
	 * Exact match on thread and timestamp; if several messages share that timestamp, the one with
	 * the highest (order1, order2) wins.
	 */
	public static ChatMessage getChatItemByTimestamp(long threadId,
			long timestamp) {
		ChatMessage chatItem = null;
		Cursor cursor = null;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);
		String selection = "thread_id"
				+ " = "
				+ threadId
				+ " AND "
				+ "timestamp" + " = " + timestamp;
		String sortOrder = "order1 desc, order2 desc LIMIT 1";
		try {
			cursor = chatMessagesDb
					.query(null, selection, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				chatItem = new GroupChatMessage();
				chatItem.setLocalId(cursor.getLong(0));
				chatItem.setThreadId(cursor.getLong(1));
				chatItem.setPeerId(cursor.getLong(2));
				chatItem.setSenderId(cursor.getLong(3));

				chatItem.setOwnerId(cursor.getLong(4));
				chatItem.setTargetId(cursor.getLong(5));
				chatItem.setType(cursor.getShort(6));
				chatItem.setStatus(cursor.getShort(7));

				chatItem.setTime(cursor.getLong(8));
				chatItem.setFlags(cursor.getInt(9));
				chatItem.setContent(cursor.getString(10));

				chatItem.setState(cursor.getInt(11));
				chatItem.setKind(cursor.getInt(12));
				chatItem.setSummary(cursor.getString(13));

				chatItem.setLastModified(cursor.getLong(14));
				chatItem.setSendStatus(cursor.getInt(15));

				chatItem.setSeqNo(cursor.getLong(16));
				chatItem.setSubSeq(cursor.getLong(17));
			}

		} catch (Exception ex) {
			AppLogger.error(TAG, "getLastChatItem Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		return chatItem;
	}

	/**
	 * Returns the newest nChatPageSize messages of the thread in ascending order. Example: a
	 * thread of 50 with page size 20 gives its last 20. In SQLite a LIMIT of 0 yields nothing, and
	 * a negative LIMIT means no limit.
	 */
	public static ArrayList getRecentChatItems(long threadId,
			int nChatPageSize) {
		Cursor cursor = null;
		ArrayList items = new ArrayList();
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);

		String selection = "thread_id"
				+ " = " + threadId;
		String sortOrder = "order1 desc, order2 desc  LIMIT " + nChatPageSize;
		try {
			cursor = chatMessagesDb
					.query(null, selection, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {

				do {
					ChatMessage chatItem = new GroupChatMessage();
					chatItem.setLocalId(cursor.getLong(0));
					chatItem.setThreadId(cursor.getLong(1));
					chatItem.setPeerId(cursor.getLong(2));
					chatItem.setSenderId(cursor.getLong(3));

					chatItem.setOwnerId(cursor.getLong(4));
					chatItem.setTargetId(cursor.getLong(5));
					chatItem.setType(cursor.getShort(6));
					chatItem.setStatus(cursor.getShort(7));

					chatItem.setTime(cursor.getLong(8));
					chatItem.setFlags(cursor.getInt(9));
					chatItem.setContent(cursor.getString(10));

					chatItem.setState(cursor.getInt(11));
					chatItem.setKind(cursor.getInt(12));
					chatItem.setSummary(cursor.getString(13));

					chatItem.setLastModified(cursor.getLong(14));
					chatItem.setSendStatus(cursor.getInt(15));

					chatItem.setSeqNo(cursor.getLong(16));
					chatItem.setSubSeq(cursor.getLong(17));
					items.add(chatItem);
				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			AppLogger.error(TAG, "getLastChatItem Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		Collections.reverse(items);
		return items;
	}

	/**
	 * Oldest message of the thread by (order1, order2), or null if the thread is empty.
	 */
	public static ChatMessage getFirstChatItem(long threadId) {
		ChatMessage chatItem = null;
		Cursor cursor = null;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);
		String selection = "thread_id"
				+ " = " + threadId;
		String sortOrder = "order1 asc, order2 asc LIMIT 1";
		try {
			cursor = chatMessagesDb
					.query(null, selection, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				chatItem = new GroupChatMessage();
				chatItem.setLocalId(cursor.getLong(0));
				chatItem.setThreadId(cursor.getLong(1));
				chatItem.setPeerId(cursor.getLong(2));
				chatItem.setSenderId(cursor.getLong(3));

				chatItem.setOwnerId(cursor.getLong(4));
				chatItem.setTargetId(cursor.getLong(5));
				chatItem.setType(cursor.getShort(6));
				chatItem.setStatus(cursor.getShort(7));

				chatItem.setTime(cursor.getLong(8));
				chatItem.setFlags(cursor.getInt(9));
				chatItem.setContent(cursor.getString(10));

				chatItem.setState(cursor.getInt(11));
				chatItem.setKind(cursor.getInt(12));
				chatItem.setSummary(cursor.getString(13));

				chatItem.setLastModified(cursor.getLong(14));
				chatItem.setSendStatus(cursor.getInt(15));

				chatItem.setSeqNo(cursor.getLong(16));
				chatItem.setSubSeq(cursor.getLong(17));
			}

		} catch (Exception ex) {
			AppLogger.error(TAG, "getLastChatItem Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		return chatItem;
	}

	/**
	 * Pages backwards from chatSession: up to nChatPageSize messages at or before it, returned
	 * oldest first.
	 */
	public static ArrayList getChatItemsBefore(ChatMessage chatSession,
			int nChatPageSize) {
		Cursor cursor = null;
		ArrayList items = new ArrayList();
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);

		String selection = "thread_id"
				+ " = " + chatSession.getThreadId();
		// messages at or before the given item in (order1, order2) order
		selection += " AND " + " ( ( " + "order1" + " = "
				+ chatSession.getSeqNo() + " AND " + "order2"
				+ " <= " + chatSession.getSubSeq() + " ) OR " + " ( "
				+ "order1" + " < " + chatSession.getSeqNo() + " ))";

		String sortOrder = "order1 desc, order2 desc  LIMIT " + nChatPageSize;
		try {
			cursor = chatMessagesDb
					.query(null, selection, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {

				do {
					ChatMessage chatItem = new GroupChatMessage();
					chatItem.setLocalId(cursor.getLong(0));
					chatItem.setThreadId(cursor.getLong(1));
					chatItem.setPeerId(cursor.getLong(2));
					chatItem.setSenderId(cursor.getLong(3));

					chatItem.setOwnerId(cursor.getLong(4));
					chatItem.setTargetId(cursor.getLong(5));
					chatItem.setType(cursor.getShort(6));
					chatItem.setStatus(cursor.getShort(7));

					chatItem.setTime(cursor.getLong(8));
					chatItem.setFlags(cursor.getInt(9));
					chatItem.setContent(cursor.getString(10));

					chatItem.setState(cursor.getInt(11));
					chatItem.setKind(cursor.getInt(12));
					chatItem.setSummary(cursor.getString(13));

					chatItem.setLastModified(cursor.getLong(14));
					chatItem.setSendStatus(cursor.getInt(15));

					chatItem.setSeqNo(cursor.getLong(16));
					chatItem.setSubSeq(cursor.getLong(17));
					items.add(chatItem);
				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			AppLogger.error(TAG, "getChatMoreDetails Exception "
					+ ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		Collections.reverse(items);
		return items;
	}

	/**
	 * Returns up to 9 of the given member ids, most recent senders first.
	 */
	public static ArrayList getLastActivityMemberIds(long group_id, ArrayList memIds) {
		ArrayList retIds = new ArrayList();
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);
		Cursor cursor = null;
		String[] projection = { "DISTINCT " + "from_uid" };
		String selection = "group_id" + " = " + group_id;
		String sortOrder = "order1 desc, order2 desc ";
		try {
			cursor = chatMessagesDb.query(projection, selection, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(0);
					// memIds is a raw list checked with equals against a boxed Long, so it must
					// hold Long values; Integer entries with the same number never match.
					if (memIds.contains(id)) {
						retIds.add(id);
					} else {
						// In a do-while, continue jumps to the moveToNext() condition, so skipped
						// ids still advance the cursor.
						continue;
					}
					// Stops at 9 matches; with fewer matching senders all of them are returned,
					// and with none the list is empty.
					if (retIds.size() >= 9) {
						break;
					}

				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			AppLogger.error(TAG,
					"getLastActivityMemberId Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		return retIds;
	}


	public static ArrayList getChatItemsByMsgTypes(Short[] msgtypes) {
		Cursor cursor = null;
		// Null or empty input returns null rather than an empty list; no matches returns an empty
		// list.
		if (msgtypes == null || msgtypes.length == 0) {
			return null;
		}
		ArrayList items = new ArrayList();
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);

		String selection = null;
		String msgtypesstr = "";
		for (Short sh : msgtypes) {
			if (msgtypesstr.equals("")) {
				msgtypesstr += sh;
			} else {
				msgtypesstr += "," + sh;
			}

		}
		// Example: {1, 5} gives "msg_type in (1,5)". The search covers all groups and threads.
		selection = "msg_type" + " in (" + msgtypesstr
				+ ")";
		String sortOrder = "order1 desc, order2 desc ";
		try {
			cursor = chatMessagesDb
					.query(null, selection, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {

				do {
					ChatMessage chatItem = new GroupChatMessage();
					chatItem.setLocalId(cursor.getLong(0));
					chatItem.setThreadId(cursor.getLong(1));
					chatItem.setPeerId(cursor.getLong(2));
					chatItem.setSenderId(cursor.getLong(3));

					chatItem.setOwnerId(cursor.getLong(4));
					chatItem.setTargetId(cursor.getLong(5));
					chatItem.setType(cursor.getShort(6));
					chatItem.setStatus(cursor.getShort(7));

					chatItem.setTime(cursor.getLong(8));
					chatItem.setFlags(cursor.getInt(9));
					chatItem.setContent(cursor.getString(10));

					chatItem.setState(cursor.getInt(11));
					chatItem.setKind(cursor.getInt(12));
					chatItem.setSummary(cursor.getString(13));

					chatItem.setLastModified(cursor.getLong(14));
					chatItem.setSendStatus(cursor.getInt(15));

					chatItem.setSeqNo(cursor.getLong(16));
					chatItem.setSubSeq(cursor.getLong(17));
					items.add(chatItem);
				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			AppLogger.error(TAG, "getLastChatItem Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		Collections.reverse(items);
		return items;
	}

	/**
	 * Moves messages left in states 0-2 to state 3 and those in states
	 * 17-18 to state 19.
	 */
	public static void resetStaleStatus() {
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 1);
		try {
			chatMessagesDb.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("status", 3);
			// The target states 3 and 19 are outside both source sets, so the two updates do not
			// affect each other and their order does not matter.
			chatMessagesDb.updateRows("status = 0 OR status = 1 OR status = 2", cv);

			cv = new ContentValues();
			cv.put("status", 19);
			chatMessagesDb.updateRows("status = 17 OR status = 18", cv);

			chatMessagesDb.setTransactionSuccessful();
		} catch (Exception ex) {
			AppLogger.error(TAG, "init Exception " + ex.getMessage());
		} finally {
			chatMessagesDb.endTransaction();
			chatMessagesDb.close();
		}
	}

	public static boolean insertChatItems(ArrayList items) {
		boolean success = true;
		// Null or empty input returns false without opening the database.
		if (items == null || items.size() == 0) {
			return success = false;
		}
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 1);
		Cursor cursor = null;
		try {
			chatMessagesDb.beginTransaction();
			Iterator it = items.iterator();
			while (it.hasNext()) {
				ChatMessage chatItem = (ChatMessage) it.next();
				// Duplicates here are keyed only on msg_id and group_id. Skipped items still leave
				// the batch reported as successful.
				cursor = chatMessagesDb.query(
						null,
						"msg_id = " + chatItem.getSenderId() + " AND "
								+ "group_id = " + chatItem.getPeerId(), null);
				if (cursor != null && cursor.getCount() != 0) {
					// Closed and nulled so the finally block does not close it a second time.
					cursor.close();
					cursor = null;
					continue;
				} else {
					ContentValues cv = new ContentValues();
					cv.put("thread_id",
							chatItem.getThreadId());
					cv.put("group_id", chatItem.getPeerId());
					cv.put("msg_id", chatItem.getSenderId());
					cv.put("from_uid", chatItem.getOwnerId());
					cv.put("to_uid", chatItem.getTargetId());

					cv.put("msg_type", chatItem.getType());
					cv.put("msg_subtype", chatItem.getStatus());
					cv.put("timestamp", chatItem.getTime());
					cv.put("source_type", chatItem.getFlags());
					cv.put("content", chatItem.getContent());
					cv.put("status", chatItem.getState());
					cv.put("unread", chatItem.getKind());
					cv.put("ext_data", chatItem.getSummary());
					cv.put("ext_state", chatItem.getLastModified());
					cv.put("invalid_state", chatItem.getSendStatus());
					cv.put("order1", chatItem.getSeqNo());
					cv.put("order2", chatItem.getSubSeq());
					chatMessagesDb.insertReturnId(cv);
				}
			}
			chatMessagesDb.setTransactionSuccessful();
		} catch (Exception ex) {
			// Any failure leaves the whole batch unmarked as successful and returns false.
			success = false;
			AppLogger.error(TAG, "createChatItem Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.endTransaction();
			chatMessagesDb.close();
		}
		return success;
	}

	/**
	 * Counts the messages of a thread at or after the given message.
	 */
	public static int getChatThreadIndex(long threadId, long chatid) {
		int nCount = 0;
		Cursor cursor = null;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);
		String[] projection2 = {"order1", "order2"};
		String selection = "thread_id" + " = "
				+ threadId + " and " + "id" + " = "
				+ chatid;

		long order1 = 0;
		long order2 = 0;
		try {
			cursor = chatMessagesDb.query(projection2, selection,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					order1 = cursor.getLong(0);
					order2 = cursor.getLong(1);
				}
				// The first cursor is closed and nulled before reuse, so finally closes only the
				// second.
				cursor.close();
				cursor = null;
			}
			String[] projection = null;

			// If chatid is not found in the thread, order1 and order2 stay 0 and nearly the whole
			// thread is counted. Example: orders (1,0), (2,0), (3,0) with chatid at (2,0) count 2,
			// that item and the newer one.
			selection = "thread_id" + " = "
					+ threadId + " and (" + "order1" + " > "
					+ order1 + " or " + "( " + "order1 = "
					+ order1 + " and order2 >= " + order2 + " ))";
			cursor = chatMessagesDb
					.query(projection, selection, null);

			if (cursor != null) {
				// Only the row count is used; the rows themselves are not read.
				nCount = cursor.getCount();
			}
		} catch (Exception ex) {
			AppLogger.error(TAG,
					"getChatThreadIndex Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}

		return nCount;
	}

	/**
	 * get unread message count of a group, excluding own messages
	 */
	public static long getUnreadCount(long groudId) {
		Cursor cursor = null;
		long unreadcount = 0;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);

		String selection = "group_id" + " = " + groudId + " AND " + "from_uid"
				+ " != " + MessageInterface.getSelfImid()
				+ " AND " + "unread" + " = " + 1;
		try {
			cursor = chatMessagesDb
					.query(null, selection, null);
			if (cursor != null)
				unreadcount = cursor.getCount();
		} catch (Exception ex) {
			AppLogger
					.error(TAG, "getUnreadCount Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		return unreadcount;
	}

	/**
	 * Same paging as getChatItemsBefore, but rows with status 32 or 33 are left out.
	 */
	public static ArrayList getVisibleChatItemsBefore(ChatMessage chatSession,
			int nChatPageSize) {
		Cursor cursor = null;
		ArrayList items = new ArrayList();
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);

		String selection = "thread_id"
				+ " = " + chatSession.getThreadId() + " AND "
				+ "status" + " != "
				+ 32 + " AND "
				+ "status" + " != "
				+ 33;
		// messages at or before the given item in (order1, order2) order
		selection += " AND " + " ( ( " + "order1" + " = "
				+ chatSession.getSeqNo() + " AND " + "order2"
				+ " <= " + chatSession.getSubSeq() + " ) OR " + " ( "
				+ "order1" + " < " + chatSession.getSeqNo() + " ))";

		String sortOrder = "order1 desc, order2 desc  LIMIT " + nChatPageSize;
		try {
			cursor = chatMessagesDb
					.query(null, selection, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {

				do {
					ChatMessage chatItem = new GroupChatMessage();
					chatItem.setLocalId(cursor.getLong(0));
					chatItem.setThreadId(cursor.getLong(1));
					chatItem.setPeerId(cursor.getLong(2));
					chatItem.setSenderId(cursor.getLong(3));

					chatItem.setOwnerId(cursor.getLong(4));
					chatItem.setTargetId(cursor.getLong(5));
					chatItem.setType(cursor.getShort(6));
					chatItem.setStatus(cursor.getShort(7));

					chatItem.setTime(cursor.getLong(8));
					chatItem.setFlags(cursor.getInt(9));
					chatItem.setContent(cursor.getString(10));

					chatItem.setState(cursor.getInt(11));
					chatItem.setKind(cursor.getInt(12));
					chatItem.setSummary(cursor.getString(13));

					chatItem.setLastModified(cursor.getLong(14));
					chatItem.setSendStatus(cursor.getInt(15));

					chatItem.setSeqNo(cursor.getLong(16));
					chatItem.setSubSeq(cursor.getLong(17));
					items.add(chatItem);
				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			AppLogger.error(TAG, "getChatMoreDetails Exception "
					+ ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		Collections.reverse(items);
		return items;
	}

	/**
	 * Newest message of the thread, or null if it has none.
	 */
	public static ChatMessage getLatestChatItem(long threadId) {
		ChatMessage chatItem = null;
		Cursor cursor = null;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);
		String selection = "thread_id" + " = "
				+ threadId;
		String sortOrder = "order1 desc, order2 desc LIMIT 1";
		try {
			cursor = chatMessagesDb
					.query(null, selection, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				chatItem = new GroupChatMessage();
				chatItem.setLocalId(cursor.getLong(0));
				chatItem.setThreadId(cursor.getLong(1));
				chatItem.setPeerId(cursor.getLong(2));
				chatItem.setSenderId(cursor.getLong(3));

				chatItem.setOwnerId(cursor.getLong(4));
				chatItem.setTargetId(cursor.getLong(5));
				chatItem.setType(cursor.getShort(6));
				chatItem.setStatus(cursor.getShort(7));

				chatItem.setTime(cursor.getLong(8));
				chatItem.setFlags(cursor.getInt(9));
				chatItem.setContent(cursor.getString(10));

				chatItem.setState(cursor.getInt(11));
				chatItem.setKind(cursor.getInt(12));
				chatItem.setSummary(cursor.getString(13));

				chatItem.setLastModified(cursor.getLong(14));
				chatItem.setSendStatus(cursor.getInt(15));

				chatItem.setSeqNo(cursor.getLong(16));
				chatItem.setSubSeq(cursor.getLong(17));
			}

		} catch (Exception ex) {
			AppLogger.error(TAG, "getLastChatItem Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		return chatItem;
	}

	/**
	 * No sort order is given, so if several rows share msg_id and group_id, which one comes back
	 * is not fixed.
	 */
	public static ChatMessage getChatItemByMsgId(long groupId, long msgId) {
		ChatMessage chatItem = null;
		Cursor cursor = null;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);
		String selection = "msg_id" + " = " + msgId + " AND " +  "group_id" + " = " + groupId;

		try {
			cursor = chatMessagesDb
					.query(null, selection, null);
			if (cursor != null && cursor.moveToFirst()) {
				chatItem = new GroupChatMessage();
				chatItem.setLocalId(cursor.getLong(0));
				chatItem.setThreadId(cursor.getLong(1));
				chatItem.setPeerId(cursor.getLong(2));
				chatItem.setSenderId(cursor.getLong(3));

				chatItem.setOwnerId(cursor.getLong(4));
				chatItem.setTargetId(cursor.getLong(5));
				chatItem.setType(cursor.getShort(6));
				chatItem.setStatus(cursor.getShort(7));

				chatItem.setTime(cursor.getLong(8));
				chatItem.setFlags(cursor.getInt(9));
				chatItem.setContent(cursor.getString(10));

				chatItem.setState(cursor.getInt(11));
				chatItem.setKind(cursor.getInt(12));
				chatItem.setSummary(cursor.getString(13));

				chatItem.setLastModified(cursor.getLong(14));
				chatItem.setSendStatus(cursor.getInt(15));

				chatItem.setSeqNo(cursor.getLong(16));
				chatItem.setSubSeq(cursor.getLong(17));
			}

		} catch (Exception ex) {
			AppLogger.error(TAG, "getLastChatItem Exception " + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			chatMessagesDb.close();
		}
		return chatItem;
	}

	/**
	 * Matches by the local row id and rewrites every column, so chatItem must carry all fields,
	 * not just the changed ones. Returns false on exception.
	 */
	public static boolean updateChatItem(ChatMessage chatItem) {
		boolean success = false;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 1);

		try {
			chatMessagesDb.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("thread_id", chatItem.getThreadId());
			cv.put("group_id", chatItem.getPeerId());
			cv.put("msg_id", chatItem.getSenderId());
			cv.put("from_uid", chatItem.getOwnerId());
			cv.put("to_uid", chatItem.getTargetId());

			cv.put("msg_type", chatItem.getType());
			cv.put("msg_subtype", chatItem.getStatus());
			cv.put("timestamp", chatItem.getTime());
			cv.put("source_type", chatItem.getFlags());
			cv.put("content", chatItem.getContent());
			cv.put("status", chatItem.getState());
			cv.put("unread", chatItem.getKind());
			cv.put("ext_data", chatItem.getSummary());
			cv.put("ext_state", chatItem.getLastModified());
			cv.put("invalid_state", chatItem.getSendStatus());
			cv.put("order1", chatItem.getSeqNo());
			cv.put("order2", chatItem.getSubSeq());
			// The row is chosen by the id column, index 0 in the reads.
			success = chatMessagesDb.updateRows("id" + " = "
					+ chatItem.getLocalId(), cv);
			chatMessagesDb.setTransactionSuccessful();
		} catch (Exception ex) {
			AppLogger
					.error(TAG, "updateChatItem Exception " + ex.getMessage());
		} finally {
			chatMessagesDb.endTransaction();
			chatMessagesDb.close();
		}
		return success;
	}

	/**
	 * False when no row had that local id, or on exception.
	 */
	public static boolean deleteChatItem(ChatMessage chatItem) {
		boolean success = true;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 1);
		String selection = "id" + " = "
				+ chatItem.getLocalId();
		try {
			int rows = chatMessagesDb.delete(selection);
			if (rows <= 0) {
				success = false;
			}
		} catch (Exception ex) {
			success = false;
			AppLogger.error(TAG, "delChatItem Exception " + ex.getMessage());
		} finally {
			chatMessagesDb.close();
		}
		return success;
	}

	/**
	 * A thread with no rows reports false, just like a failed delete.
	 */
	public static boolean deleteThread(long threadId) {
		boolean success = true;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 1);
		String selection = "thread_id" + " = "
				+ threadId;
		try {
			int rows = chatMessagesDb.delete(selection);
			if (rows <= 0) {
				success = false;
			}
		} catch (Exception ex) {
			success = false;
			AppLogger.error(TAG, "delThread Exception " + ex.getMessage());
		} finally {
			chatMessagesDb.close();
		}
		return success;
	}

	/**
	 * Keyed on msg_id, group_id, from_uid and timestamp, not on order1 and order2. Returns false
	 * on exception.
	 */
	public static boolean isChatExist(ChatMessage chatItem) {
		boolean isExisted = false;
		Cursor cursor = null;
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 2);
		String selection = "msg_id" + " = "
				+ chatItem.getSenderId() + " AND " + "group_id"
				+ " = " + chatItem.getPeerId() + " AND "
				+ "from_uid" + " = " + chatItem.getOwnerId()
				+ " AND " + "timestamp" + " = "
				+ chatItem.getTime();

		try {
			cursor = chatMessagesDb.query(null, selection,
					null);
			if (cursor != null && cursor.getCount() != 0) {
				isExisted = true;
			}
		} catch (Exception ex) {
			AppLogger.error(TAG, "isChatExist Exception " + ex.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			chatMessagesDb.close();
		}
		return isExisted;
	}



	/**
	 * Clears unread on every row whose thread_id equals sessionId, own messages included;
	 * getUnreadCount ignores own messages anyway.
	 */
	public static boolean setThreadRead(long sessionId) {
		ChatDataBaseHelper chatMessagesDb = new ChatDataBaseHelper(
				"group_messages", TTApp.appContext, 1);
		boolean success = false;
		try {
			chatMessagesDb.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("unread", 0);
			success = chatMessagesDb.updateRows("thread_id" + " = "
					+ sessionId, cv);
			chatMessagesDb.setTransactionSuccessful();
		} catch (Exception ex) {
			AppLogger
					.error(TAG, "setThreadRead Exception " + ex.getMessage());
		} finally {
			chatMessagesDb.endTransaction();
			chatMessagesDb.close();
		}
		return success;
	}
}
