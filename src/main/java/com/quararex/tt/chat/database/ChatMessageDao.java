/*
 * Stores and reads chat messages in a local "messages" table through ChatDataBaseHelper. It turns
 * each row into a SingleChatMessage and each message back into ContentValues. Most methods open
 * their own helper, build a SQL where or order clause by string concatenation, run a query or
 * write, and close the cursor and helper in finally, so no handle outlives a call. Message order
 * comes from the columns order1 and order2, compared as a pair; list readers fetch newest first,
 * often with a LIMIT, then reverse to oldest first. Methods that only read pass 2 to the helper
 * constructor and methods that write pass 1, and exceptions raised inside their try blocks are
 * logged and turned into null, 0, false or a list.
 */
package com.quararex.tt.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.module.SingleChatMessage;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ChatMessageDao {

	/**
	 * Log tag shared by the error messages of every method.
	 */
	static String TAG = "ChatMessageProvider";

	/**
	 * Looks up one message by its msg_id column. No order is given, so if several rows share that
	 * msg_id the row returned is whichever the query yields first. The result is null when nothing
	 * matches or the query throws.
	 */
	public static ChatMessage getChatItemByMsgId(long MsgId) {
		Cursor cursor = null;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);
		ChatMessage chat = null;
		String where = "msg_id = " + MsgId;

		try {
			cursor = db.query(null, where, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Columns are read by position 0 to 16, so this mapping depends on the table's
				// column order. The write methods below address the same fields by column name, so
				// both sides must change together when a column is added or moved.
				chat = new SingleChatMessage();
				chat.setLocalId(cursor.getLong(0));
				chat.setThreadId(cursor.getLong(1));
				chat.setSenderId(cursor.getLong(2));
				chat.setOwnerId(cursor.getLong(3));
				chat.setTargetId(cursor.getLong(4));
				chat.setType(cursor.getShort(5));
				chat.setStatus(cursor.getShort(6));
				chat.setTime(cursor.getLong(7));
				chat.setFlags(cursor.getInt(8));
				chat.setContent(cursor.getString(9));
				chat.setState((cursor.getInt(10)));
				chat.setKind(cursor.getInt(11));
				chat.setSummary(cursor.getString(12));
				chat.setLastModified(cursor.getLong(13));
				chat.setSendStatus(cursor.getInt(14));
				chat.setSeqNo(cursor.getLong(15));
				chat.setSubSeq(cursor.getLong(16));
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getLastChatItem Exception " + e.getMessage());
		} finally {
			// The finally block runs on success and on exception alike, so the cursor and helper
			// are released even when reading a column throws.
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return chat;

	}

	/**
	 * Returns the newest message of a thread: the row with the highest order1 and, among ties, the
	 * highest order2. For rows (4,9), (5,0) and (5,2) it picks (5,2). An empty thread gives null.
	 */
	public static ChatMessage getLastChatItem(long threadId) {
		Cursor cursor = null;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);
		ChatMessage chat = null;
		String where = "thread_id = " + threadId;
		// The query call has no separate limit argument, so LIMIT travels inside the order clause
		// string and at most one row comes back.
		String orderby = "order1 desc, order2 desc LIMIT 1";
		try {
			cursor = db.query(null, where, orderby);
			if (cursor != null && cursor.moveToFirst()) {
				chat = new SingleChatMessage();
				chat.setLocalId(cursor.getLong(0));
				chat.setThreadId(cursor.getLong(1));
				chat.setSenderId(cursor.getLong(2));
				chat.setOwnerId(cursor.getLong(3));
				chat.setTargetId(cursor.getLong(4));
				chat.setType(cursor.getShort(5));
				chat.setStatus(cursor.getShort(6));
				chat.setTime(cursor.getLong(7));
				chat.setFlags(cursor.getInt(8));
				chat.setContent(cursor.getString(9));
				chat.setState((cursor.getInt(10)));
				chat.setKind(cursor.getInt(11));
				chat.setSummary(cursor.getString(12));
				chat.setLastModified(cursor.getLong(13));
				chat.setSendStatus(cursor.getInt(14));
				chat.setSeqNo(cursor.getLong(15));
				chat.setSubSeq(cursor.getLong(16));
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getLastChatItem Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return chat;
	}

	/**
	 * Finds a message in a thread whose timestamp equals the given value exactly. When several
	 * rows share it, the one latest by order1/order2 wins, and null comes back when none match.
	 */
	public static ChatMessage getChatItemByTimestamp(long threadId,
			long timestamp) {
		Cursor cursor = null;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);
		ChatMessage chat = null;
		String where = "thread_id = " + threadId
				+ " AND timestamp = " + timestamp;
		String orderby = "order1 desc, order2 desc LIMIT 1";
		try {
			cursor = db.query(null, where, orderby);
			if (cursor != null && cursor.moveToFirst()) {
				chat = new SingleChatMessage();
				chat.setLocalId(cursor.getLong(0));
				chat.setThreadId(cursor.getLong(1));
				chat.setSenderId(cursor.getLong(2));
				chat.setOwnerId(cursor.getLong(3));
				chat.setTargetId(cursor.getLong(4));
				chat.setType(cursor.getShort(5));
				chat.setStatus(cursor.getShort(6));
				chat.setTime(cursor.getLong(7));
				chat.setFlags(cursor.getInt(8));
				chat.setContent(cursor.getString(9));
				chat.setState((cursor.getInt(10)));
				chat.setKind(cursor.getInt(11));
				chat.setSummary(cursor.getString(12));
				chat.setLastModified(cursor.getLong(13));
				chat.setSendStatus(cursor.getInt(14));
				chat.setSeqNo(cursor.getLong(15));
				chat.setSubSeq(cursor.getLong(16));
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getLastChatItem Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return chat;
	}

	/**
	 * Pages backwards from a reference message. It selects rows of the same thread whose (order1,
	 * order2) pair is at or below the reference's (seqNo, subSeq), keeps the newest limit of them
	 * and returns them oldest first. The reference row itself is included because order2 is
	 * compared with <=.
	 */
	public static ArrayList<ChatMessage> getChatItemsBefore(ChatMessage ref,
			int limit) {
		Cursor cursor = null;
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		ChatMessage chat;
		// The pair comparison is written out as the same order1 with order2 not above, or a
		// strictly smaller order1. With ref seqNo 10 and subSeq 3, rows (10,4) and (11,0) are
		// excluded, while (10,3), (10,1) and (9,8) qualify.
		String where = "thread_id = "
				+ ref.getThreadId() + " AND  ( " + "( "
				+ "order1 = " + ref.getSeqNo()
				+ " AND " + "order2 <= "
				+ ref.getSubSeq() + " )" + " OR  ( "
				+ "order1 < " + ref.getSeqNo()
				+ " ))";
		// msg_id desc breaks ties between rows that share both order values. For limit 2 and the
		// rows above, (10,3) and (10,1) are kept and (9,8) falls off.
		String orderby = "order1 desc, "
				+ "order2 desc, "
				+ "msg_id" + " desc " + " LIMIT "
				+ limit;

		try {
			cursor = db.query(null, where, orderby);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					chat = new SingleChatMessage();
					chat.setLocalId(cursor.getLong(0));
					chat.setThreadId(cursor.getLong(1));
					chat.setSenderId(cursor.getLong(2));
					chat.setOwnerId(cursor.getLong(3));
					chat.setTargetId(cursor.getLong(4));
					chat.setType(cursor.getShort(5));
					chat.setStatus(cursor.getShort(6));
					chat.setTime(cursor.getLong(7));
					chat.setFlags(cursor.getInt(8));
					chat.setContent(cursor.getString(9));
					chat.setState((cursor.getInt(10)));
					chat.setKind(cursor.getInt(11));
					chat.setSummary(cursor.getString(12));
					chat.setLastModified(cursor.getLong(13));
					chat.setSendStatus(cursor.getInt(14));
					chat.setSeqNo(cursor.getLong(15));
					chat.setSubSeq(cursor.getLong(16));
					list.add(chat);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getChatMoreDetails Exception "
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		// The query yields newest first, so reversing gives oldest first and the example returns
		// (10,1) then (10,3). After an exception, the partly filled list is still reversed and
		// returned.
		Collections.reverse(list);
		return list;
	}

	public static ArrayList<ChatMessage> getChatItemsAfter(ChatMessage ref,
			int limit) {
		return null;
	}

	/**
	 * Reads every row of the table across all threads, with no limit, and returns them oldest
	 * first by order1/order2 after the reverse.
	 */
	public static ArrayList<ChatMessage> getAllChatItems() {
		Cursor cursor = null;
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		ChatMessage chat = null;
		String where = null;
		String orderby = "order1 desc, order2 desc ";
		try {
			cursor = db.query(null, where, orderby);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					chat = new SingleChatMessage();
					chat.setLocalId(cursor.getLong(0));
					chat.setThreadId(cursor.getLong(1));
					chat.setSenderId(cursor.getLong(2));
					chat.setOwnerId(cursor.getLong(3));
					chat.setTargetId(cursor.getLong(4));
					chat.setType(cursor.getShort(5));
					chat.setStatus(cursor.getShort(6));
					chat.setTime(cursor.getLong(7));
					chat.setFlags(cursor.getInt(8));
					chat.setContent(cursor.getString(9));
					chat.setState((cursor.getInt(10)));
					chat.setKind(cursor.getInt(11));
					chat.setSummary(cursor.getString(12));
					chat.setLastModified(cursor.getLong(13));
					chat.setSendStatus(cursor.getInt(14));
					chat.setSeqNo(cursor.getLong(15));
					chat.setSubSeq(cursor.getLong(16));
					list.add(chat);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getAllChatList Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		Collections.reverse(list);
		return list;
	}

	/**
	 * Returns the last number messages of a thread in time order: the query keeps the newest
	 * number rows and the reverse puts them oldest first. In SQLite a number of 0 gives LIMIT 0
	 * and an empty list, while a negative number removes the limit.
	 */
	public static ArrayList<ChatMessage> getRecentChatItems(long threadId,
			int number) {
		Cursor cursor = null;
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		ChatMessage chat = null;

		String where = "thread_id = " + threadId;
		String orderby = "order1 desc, order2 desc " + " LIMIT "
				+ number;

		try {
			cursor = db.query(null, where, orderby);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					chat = new SingleChatMessage();
					chat.setLocalId(cursor.getLong(0));
					chat.setThreadId(cursor.getLong(1));
					chat.setSenderId(cursor.getLong(2));
					chat.setOwnerId(cursor.getLong(3));
					chat.setTargetId(cursor.getLong(4));
					chat.setType(cursor.getShort(5));
					chat.setStatus(cursor.getShort(6));
					chat.setTime(cursor.getLong(7));
					chat.setFlags(cursor.getInt(8));
					chat.setContent(cursor.getString(9));
					chat.setState((cursor.getInt(10)));
					chat.setKind(cursor.getInt(11));
					chat.setSummary(cursor.getString(12));
					chat.setLastModified(cursor.getLong(13));
					chat.setSendStatus(cursor.getInt(14));
					chat.setSeqNo(cursor.getLong(15));
					chat.setSubSeq(cursor.getLong(16));
					list.add(chat);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getLastChatItem Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		Collections.reverse(list);
		return list;
	}

	/**
	 * Collects messages of any of the given msg_type values across all threads, oldest first. Null
	 * or empty input returns null without opening the database, while a non-empty array with no
	 * matching rows returns an empty list.
	 */
	public static ArrayList<ChatMessage> getChatItemsByTypes(Short[] idList) {
		Cursor cursor = null;
		ArrayList<ChatMessage> list = null;

		if (idList == null || idList.length == 0) {
			return list;
		} else {
			list = new ArrayList<ChatMessage>();
		}
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		ChatMessage chat = null;

		// Builds the IN list by adding a comma only before each element after the first, so {1, 4}
		// becomes "msg_type in (1,4)".
		String where = "msg_type in (";
		boolean first = true;
		for (Short uid : idList) {
			if (first) {
				where = where + uid;
				first = false;
				continue;
			}
			where = where + "," + uid;
		}
		where = where + ")";

		String orderby = "order1 desc, order2 desc ";

		try {
			cursor = db.query(null, where, orderby);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					chat = new SingleChatMessage();
					chat.setLocalId(cursor.getLong(0));
					chat.setThreadId(cursor.getLong(1));
					chat.setSenderId(cursor.getLong(2));
					chat.setOwnerId(cursor.getLong(3));
					chat.setTargetId(cursor.getLong(4));
					chat.setType(cursor.getShort(5));
					chat.setStatus(cursor.getShort(6));
					chat.setTime(cursor.getLong(7));
					chat.setFlags(cursor.getInt(8));
					chat.setContent(cursor.getString(9));
					chat.setState((cursor.getInt(10)));
					chat.setKind(cursor.getInt(11));
					chat.setSummary(cursor.getString(12));
					chat.setLastModified(cursor.getLong(13));
					chat.setSendStatus(cursor.getInt(14));
					chat.setSeqNo(cursor.getLong(15));
					chat.setSubSeq(cursor.getLong(16));
					list.add(chat);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getAllChatList Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		Collections.reverse(list);
		return list;
	}

	/**
	 * Counts the unread rows sent from the given uid by running the full query and taking the
	 * cursor's row count. The result is 0 when nothing matches or the query fails.
	 */
	public static long getUnreadCount(long uid) {
		Cursor cursor = null;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		long count = 0;
		String where = "from_uid = " + uid
				+ " AND unread = 1";
		try {
			cursor = db.query(null, where, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getUnreadCount Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return count;
	}

	/**
	 * Picks one unread message of a thread. Unlike getLastChatItem, msg_id is the first sort key
	 * here and order1/order2 only break ties. For unread rows with msg_id 7 at (5,0) and msg_id 9
	 * at (4,0), it returns the msg_id 9 row.
	 */
	public static ChatMessage getLastUnreadChatItem(long threadId) {
		Cursor cursor = null;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		ChatMessage chat = null;
		String where = "thread_id = " + threadId
				+ " AND unread = 1";
		String orderby = "msg_id desc, "
				+ "order1 desc, "
				+ "order2 desc LIMIT 1";
		try {
			cursor = db.query(null, where, orderby);
			if (cursor != null && cursor.moveToFirst()) {
				chat = new SingleChatMessage();
				chat.setLocalId(cursor.getLong(0));
				chat.setThreadId(cursor.getLong(1));
				chat.setSenderId(cursor.getLong(2));
				chat.setOwnerId(cursor.getLong(3));
				chat.setTargetId(cursor.getLong(4));
				chat.setType(cursor.getShort(5));
				chat.setStatus(cursor.getShort(6));
				chat.setTime(cursor.getLong(7));
				chat.setFlags(cursor.getInt(8));
				chat.setContent(cursor.getString(9));
				chat.setState((cursor.getInt(10)));
				chat.setKind(cursor.getInt(11));
				chat.setSummary(cursor.getString(12));
				chat.setLastModified(cursor.getLong(13));
				chat.setSendStatus(cursor.getInt(14));
				chat.setSeqNo(cursor.getLong(15));
				chat.setSubSeq(cursor.getLong(16));
			}
		} catch (Exception e) {
			AppLogger.error(TAG,
					"getLastUnreadChatItem Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return chat;

	}

	/**
	 * Gives the position of a message counted from the newest end of its thread. The result is the
	 * number of thread rows whose (order1, order2) pair is at or after the message's own pair, so
	 * a message with the single highest pair gets 1.
	 */
	public static int getChatThreadIndex(long threadId, long localId) {
		Cursor cursor = null;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		int index = 0;
		long order1 = 0;
		long order2 = 0;
		String[] columns = { "order1", "order2" };
		// The first query only fetches the order pair of the row with this local id. If that row
		// is absent, order1 and order2 stay 0 and the count below covers every thread row with
		// non-negative order values.
		String where = "thread_id = " + threadId + " and id = " + localId;
		try {
			cursor = db.query(columns, where, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					order1 = cursor.getLong(0);
					order2 = cursor.getLong(1);
				}
				// The first cursor is closed here before the variable is reused, so finally is
				// left with only the second cursor.
				cursor.close();
			}
			// count the messages of the thread ordered at or after the given one
			String selection = "thread_id = " + threadId + " and (order1 > "
					+ order1 + " or ( order1 = " + order1 + " and order2 >= "
					+ order2 + " ))";
			// For thread rows (5,0), (5,1) and (6,0) and a message at (5,1), this count is 2: the
			// message itself and (6,0).
			cursor = db.query(null, selection, null);
			if (cursor != null) {
				index = cursor.getCount();
			}
		} catch (Exception e) {
			AppLogger.error(TAG,
					"getChatThreadIndex Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return index;
	}

	/**
	 * Returns the given ids that have no stored row with that msg_id and a status other than 32 or
	 * 33. Zero ids are skipped, and a repeated id is checked and added once for each time it
	 * occurs. The result is null both for empty input and when no id qualifies.
	 */
	public static ArrayList<Long> getUnreceivedIdList(
			ArrayList<Long> senderMsgIdList) {
		Cursor cursor = null;
		if (senderMsgIdList == null || senderMsgIdList.size() == 0) {
			return null;
		}
		ArrayList<Long> unRevedIdList = null;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		try {
			Iterator<Long> it = senderMsgIdList.iterator();
			while (it.hasNext()) {
				long sender = it.next();
				if (sender == 0) {
					continue;
				}
				String where = "msg_id = "
						+ sender
						+ " AND status != 32 AND status != 33";

				// The previous iteration's cursor is closed before the next query, so at most one
				// cursor is open at a time; finally closes the last one.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				cursor = db.query(null, where, null);
				// ids without a stored message are collected
				if (cursor == null || cursor.getCount() == 0) {
					if (unRevedIdList == null) {
						unRevedIdList = new ArrayList<Long>();
					}
					unRevedIdList.add(sender);
				}
			}
		} catch (Exception e) {
			// An exception ends the loop, but the ids gathered so far are still returned.
			AppLogger.error(TAG, "getUnRevedIdList Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return unRevedIdList;
	}

	/**
	 * Clears the unread flag on every row of the table, since a null where clause matches all
	 * rows. The result is whatever updateRows reports, or false if it throws.
	 */
	public static boolean markAllChatRead() {
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 1);

		boolean ret = false;
		try {

			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("unread", 0);
			ret = db.updateRows(null, values);
			// setTransactionSuccessful is reached only when updateRows returns normally.
			// endTransaction runs in finally either way, before the helper is closed.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.error(TAG,
					"UpdateAllChatRead Exception " + e.getMessage());

		} finally {
			db.endTransaction();
			db.close();
		}
		return ret;
	}

	/**
	 * Marks as read the unread messages from one sender whose msg_id is at most currentMsgId. With
	 * currentMsgId 50, unread rows with msg_id 48 and 50 are cleared and 51 stays unread.
	 */
	public static boolean markChatReadBefore(long uid, long currentMsgId) {
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 1);

		boolean ret = false;
		String where = "from_uid = " + uid
				+ " AND unread = 1 AND "
				+ "msg_id <= " + currentMsgId;
		try {

			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("unread", 0);
			ret = db.updateRows(where, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.error(TAG,
					"batchUpdateChatRead Exception " + e.getMessage());

		} finally {
			db.endTransaction();
			db.close();
		}
		return ret;

	}

	/**
	 * Overwrites every stored field of the row whose id equals the message's local id, using the
	 * same getter-to-column pairing as the inserts. The message must therefore carry the local id
	 * read back from the table, and the result comes from updateRows.
	 */
	public static boolean updateChatItem(ChatMessage chat) {
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 1);

		boolean ret = false;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();

			values.put("thread_id", chat.getThreadId());
			values.put("msg_id", chat.getSenderId());
			values.put("from_uid", chat.getOwnerId());
			values.put("to_uid", chat.getTargetId());
			values.put("msg_type", chat.getType());
			values.put("msg_subtype", chat.getStatus());
			values.put("timestamp", chat.getTime());
			values.put("source_type", chat.getFlags());
			values.put("content", chat.getContent());
			values.put("status", chat.getState());
			values.put("unread", chat.getKind());
			values.put("ext_data", chat.getSummary());
			values.put("ext_state",
					chat.getLastModified());
			values.put("invalid_state",
					chat.getSendStatus());
			values.put("order1", chat.getSeqNo());
			values.put("order2", chat.getSubSeq());

			String where = "id = " + chat.getLocalId();
			ret = db.updateRows(where, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.error(TAG, "updateChatItem Exception " + e.getMessage());

		} finally {
			db.endTransaction();
			db.close();
		}
		return ret;
	}

	/**
	 * Deletes by local id only, outside any transaction, and returns true when at least one row
	 * was removed. chat must be non-null, because its id is read before the try.
	 */
	public static boolean deleteChatItem(ChatMessage chat) {
		boolean ret = false;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 1);
		long local_id = chat.getLocalId();
		String where = "id = " + local_id;

		try {
			ret = db.delete(where) > 0 ? true : false;
		} catch (Exception e) {
			AppLogger.error(TAG, "delChatItem Exception " + e.getMessage());
		} finally {
			db.close();
		}

		return ret;

	}

	/**
	 * Clears unread on every row of the thread in one transaction, whatever each row's previous
	 * value was.
	 */
	public static boolean setThreadRead(long threadId) {
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 1);

		boolean ret = false;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("unread", 0);
			String where = "thread_id = "
					+ threadId;
			ret = db.updateRows(where, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.error(TAG,
					"setThreadRead Exception " + e.getMessage());

		} finally {
			db.endTransaction();
			db.close();
		}
		return ret;
	}

	/**
	 * Saves a batch in one transaction. For each message it looks for rows with the same msg_id
	 * and from_uid; if any exist, they are set to unread 1 and nothing is inserted, otherwise a
	 * new row is added. It returns false for null or empty input.
	 */
	public static boolean insertChatItems(
			ArrayList<ChatMessage> chat_list) {
		if (chat_list == null || (chat_list != null)
				&& (chat_list.size() == 0)) {
			return false;
		}
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 1);
		ContentValues values = null;
		boolean ret = false;
		Cursor cursor = null;
		try {

			db.beginTransaction();
			Iterator<ChatMessage> it = chat_list
					.iterator();
			while (it.hasNext()) {
				ChatMessage chat = it.next();
				String where = "msg_id"
						+ " = "
						+ chat.getSenderId()
						+ " AND "
						+ "from_uid"
						+ " = "
						+ chat.getOwnerId();
				// Closes the previous message's cursor before the next lookup; finally closes the
				// last one.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				cursor = db.query(null, where, null);
				// already stored: only mark it unread
				if (cursor != null && cursor.getCount() != 0) {
					values = new ContentValues();
					values.put("unread", 1);
					// The update reuses the lookup's where clause, so every row matching that
					// msg_id and from_uid is flagged, not just one.
					db.updateRows(where, values);
					continue;
				}
				values = new ContentValues();
				values.put("thread_id", chat.getThreadId());
				values.put("msg_id", chat.getSenderId());
				values.put("from_uid", chat.getOwnerId());
				values.put("to_uid", chat.getTargetId());
				values.put("msg_type", chat.getType());
				values.put("msg_subtype", chat.getStatus());
				values.put("timestamp", chat.getTime());
				values.put("source_type", chat.getFlags());
				values.put("content", chat.getContent());
				values.put("status", chat.getState());
				values.put("unread", chat.getKind());
				values.put("ext_data", chat.getSummary());
				values.put("ext_state",
						chat.getLastModified());
				values.put("invalid_state",
						chat.getSendStatus());
				values.put("order1", chat.getSeqNo());
				values.put("order2", chat.getSubSeq());

				// The new row id is not kept, so the batch reports only overall success.
				db.insertReturnId(values);
			}
			db.setTransactionSuccessful();
			// ret is set only after setTransactionSuccessful, so it is true just when every
			// message in the list was handled without an exception.
			ret = true;

		} catch (Exception e) {
			AppLogger.error(TAG, "createChatItem Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}
		return ret;

	}

	/**
	 * Inserts one message unless a row with the same msg_id, from_uid, to_uid, order1 and order2
	 * already exists. It returns the id from insertReturnId, or 0 when the row already existed or
	 * an exception was raised.
	 */
	public static long insertChatItem(ChatMessage chat) {
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 1);
		ContentValues values = null;
		Cursor cursor = null;

		long ret = 0;
		try {
			db.beginTransaction();

			String selection = "msg_id = "
					+ chat.getSenderId() + " AND "
					+ "from_uid = "
					+ chat.getOwnerId() + " AND "
					+ "to_uid = "
					+ chat.getTargetId() + " AND "
					+ "order1 = " + chat.getSeqNo()
					+ " AND " + "order2 = "
					+ chat.getSubSeq();
			cursor = db.query(null, selection, null);
			// A duplicate is only logged; the transaction is still marked successful, with nothing
			// written.
			if (cursor != null && cursor.getCount() != 0) {
				AppLogger.error(TAG, "createChatItem exist msgid = "
								+ chat.getSenderId() + " fromid = "
								+ chat.getOwnerId() + " toid = "
								+ chat.getTargetId() + " order1 = "
								+ chat.getSeqNo() + " order2 = "
								+ chat.getSubSeq());
			} else {
				values = new ContentValues();

				values.put("thread_id", chat.getThreadId());
				values.put("msg_id", chat.getSenderId());
				values.put("from_uid", chat.getOwnerId());
				values.put("to_uid", chat.getTargetId());
				values.put("msg_type", chat.getType());
				values.put("msg_subtype", chat.getStatus());
				values.put("timestamp", chat.getTime());
				values.put("source_type", chat.getFlags());
				values.put("content", chat.getContent());
				values.put("status", chat.getState());
				values.put("unread", chat.getKind());
				values.put("ext_data", chat.getSummary());
				values.put("ext_state",
						chat.getLastModified());
				values.put("invalid_state",
						chat.getSendStatus());
				values.put("order1", chat.getSeqNo());
				values.put("order2", chat.getSubSeq());
				ret = db.insertReturnId(values);
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			AppLogger.error(TAG, "createChatItem Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}

		return ret;

	}

	/**
	 * Rewrites values in three updates inside one transaction. Status 0, 1 or 2 becomes 3, status
	 * 17 or 18 becomes 19, and ext_state 3 becomes 0 on rows with msg_type 7 and msg_subtype 1.
	 * Each new value lies outside the set it replaces, so running the method twice changes nothing
	 * more.
	 */
	public static void resetChatStatus() {

		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 1);

		try {

			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("status", 3);
			String where = "status = 0 OR status = 1 OR status = 2";
			db.updateRows(where, values);

			ContentValues values2 = new ContentValues();
			values2.put("status", 19);
			String where2 = "status = 17 OR status = 18";
			db.updateRows(where2, values2);

			ContentValues values4 = new ContentValues();
			values4.put("ext_state", 0);
			String where3 = "msg_type = 7 AND msg_subtype = 1 AND ext_state = 3";
			db.updateRows(where3, values4);
			db.setTransactionSuccessful();

		} catch (Exception e) {
			AppLogger.error(TAG, "init Exception " + e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	/**
	 * Removes all rows of a thread in one delete call and returns true when at least one row went.
	 */
	public static boolean deleteThread(long threadId) {
		boolean ret = false;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 1);

		String where = "thread_id = " + threadId;

		try {
			ret = db.delete(where) > 0 ? true : false;
		} catch (Exception e) {
			AppLogger.error(TAG, "delThread Exception " + e.getMessage());
		} finally {
			db.close();
		}

		return ret;

	}

	/**
	 * Mirrors getLastChatItem with ascending order: it returns the row with the lowest order1,
	 * then the lowest order2, or null for an empty thread.
	 */
	public static ChatMessage getEarliestChatItem(long threadId) {
		Cursor cursor = null;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		ChatMessage chat = null;
		String where = "thread_id = " + threadId;
		String orderby = "order1 asc, order2 asc LIMIT 1";
		try {
			cursor = db.query(null, where, orderby);
			if (cursor != null && cursor.moveToFirst()) {
				chat = new SingleChatMessage();
				chat.setLocalId(cursor.getLong(0));
				chat.setThreadId(cursor.getLong(1));
				chat.setSenderId(cursor.getLong(2));
				chat.setOwnerId(cursor.getLong(3));
				chat.setTargetId(cursor.getLong(4));
				chat.setType(cursor.getShort(5));
				chat.setStatus(cursor.getShort(6));
				chat.setTime(cursor.getLong(7));
				chat.setFlags(cursor.getInt(8));
				chat.setContent(cursor.getString(9));
				chat.setState((cursor.getInt(10)));
				chat.setKind(cursor.getInt(11));
				chat.setSummary(cursor.getString(12));
				chat.setLastModified(cursor.getLong(13));
				chat.setSendStatus(cursor.getInt(14));
				chat.setSeqNo(cursor.getLong(15));
				chat.setSubSeq(cursor.getLong(16));
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getLastChatItem Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return chat;

	}

	/**
	 * Builds a ChatMessageRecord from the newest row, by order1/order2, in which uid is sender or
	 * receiver. Fields are copied by column position, fromId is set to uid whichever way the row
	 * points, and msgType, groupId and serverMsgId are fixed at 0.
	 */
	public static ChatMessageRecord getUnreadSummary(long uid) {
		Cursor cursor = null;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		String where = "from_uid = " + uid
				+ " OR to_uid = " + uid;
		String orderby = "order1 desc, order2 desc LIMIT 1";
		ChatMessageRecord chat = null;
		try {
			cursor = db.query(null, where, orderby);
			if (cursor != null && cursor.moveToFirst()) {

				chat = new ChatMessageRecord();
				chat.setMsgId(cursor.getLong(1));
				chat.setMsgType(0);
				chat.setFromId(uid);
				chat.setToId(cursor.getLong(2));
				chat.setTimestamp(cursor.getLong(3));
				chat.setSubType(cursor.getShort(5));
				chat.setMsgFlag(cursor.getShort(6));
				chat.setSendTime(cursor.getLong(7));
				chat.setStatus(cursor.getInt(8));
				chat.setContent(cursor.getString(9));
				chat.setReadFlag(cursor.getInt(10));
				// getUnreadCount opens a second helper and queries while this cursor is still
				// open. It gives 0 rather than throwing when its own query fails.
				chat.setSessionId(ChatMessageDao.getUnreadCount(uid));
				chat.setGroupId(0L);
				chat.setServerMsgId(0L);
				// The thread's top flag, kept in the threads table.
				chat.setVersion(ChatThreadProvider.getTopValue(chat.getMsgId()));
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getUnreadCount Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return chat;

	}

	/**
	 * Returns true when the thread holds at least one row with msg_type 3 and msg_subtype 5.
	 */
	public static boolean isBlockedCallExist(long threadId) {
		Cursor cursor = null;
		boolean ret = false;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		String where = "thread_id = " + threadId
				+ " AND msg_type = 3 AND msg_subtype = 5";
		try {
			cursor = db.query(null, where, null);
			if ((cursor != null) && (cursor.getCount() != 0)) {
				ret = true;
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "isBlockedCallExist Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return ret;
	}
	
	/**
	 * Tests for a row with the same msg_id, from_uid, to_uid and timestamp. insertChatItem matches
	 * on order1/order2 instead of timestamp, and insertChatItems matches on msg_id and from_uid
	 * only. A message can therefore count as present here but not there, or the reverse.
	 */
	public static boolean isChatExist(ChatMessage chat) {
		Cursor cursor = null;
		boolean ret = false;
		ChatDataBaseHelper db = new ChatDataBaseHelper(
				"messages", TTApp.appContext, 2);

		String where = "msg_id = " + chat.getSenderId()
				+ " AND from_uid = " + chat.getOwnerId()
				+ " AND to_uid = " + chat.getTargetId()
				+ " AND timestamp = " + chat.getTime();
				
		try {
			cursor = db.query(null, where, null);
			if ((cursor != null) && (cursor.getCount() != 0)) {
				ret = true;
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "isChatExist Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return ret;
	}
}
