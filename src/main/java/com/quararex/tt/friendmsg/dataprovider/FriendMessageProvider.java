package com.quararex.tt.friendmsg.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;
import com.quararex.tt.friendmsg.handler.FriendModule;
import com.quararex.tt.friendmsg.manager.UnreadManager;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The friend_message table. A NearbyPersonRecord is stored as: sndaId FId (set to the new row id
 * on write), netType FSndaId (the friend), lastContactTime FMsgId (the server's message id),
 * imId FMsgTimeStamp, status FMsgType, level FSubMsgType, nickname FMsgContent, extra1
 * FMsgDirect (1 sent, 2 received), type FMsgStatus.
 * A received message is stored with status 4 and counts as unread until its status changes.
 */
public class FriendMessageProvider {

	static String TAG = "FriendMessageProvider";
	static final String TABLE = "friend_message";
	static final int STATUS_UNREAD = 4;

	private static FriendDBHelper open(int mode) {
		return new FriendDBHelper(TABLE, TTApp.appContext, mode);
	}

	private static boolean exists(String selection, String[] args) {
		FriendDBHelper db = open(2);
		Cursor c = null;
		try {
			if (db.database == null) {
				return false;
			}
			c = db.database.query(TABLE, new String[] { "FId" }, selection, args, null, null, null);
			return c.moveToFirst();
		} catch (Exception e) {
			AppLogger.error(TAG, "exists " + e.getMessage());
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
	}

	private static int update(ContentValues values, String where, String[] args) {
		FriendDBHelper db = open(1);
		try {
			return db.database == null ? 0 : db.database.update(TABLE, values, where, args);
		} catch (Exception e) {
			AppLogger.error(TAG, "update " + e.getMessage());
			return 0;
		} finally {
			db.close();
		}
	}

	private static int delete(String where, String[] args) {
		FriendDBHelper db = open(1);
		try {
			return db.database == null ? 0 : db.database.delete(TABLE, where, args);
		} catch (Exception e) {
			AppLogger.error(TAG, "delete " + e.getMessage());
			return 0;
		} finally {
			db.close();
		}
	}

	public static boolean hasMessageId(long msgId) {
		return exists("FMsgId = ?", new String[] { String.valueOf(msgId) });
	}

	public static boolean isRowIdExist(long rowId) {
		return exists("FId = ?", new String[] { String.valueOf(rowId) });
	}

	public static boolean isIncomingMessage(long msgId) {
		return exists("FMsgId = ? AND FMsgDirect = 2", new String[] { String.valueOf(msgId) });
	}

	public static boolean writeMessage(NearbyPersonRecord message) {
		if (message == null) {
			return false;
		}
		if (message.imId == 0) {
			message.imId = System.currentTimeMillis();
		}
		ContentValues values = new ContentValues();
		values.put("FSndaId", message.netType);
		values.put("FMsgId", message.lastContactTime);
		values.put("FMsgType", message.status);
		values.put("FSubMsgType", message.level);
		values.put("FMsgContent", message.nickname);
		values.put("FMsgTimeStamp", message.imId);
		values.put("FMsgDirect", message.extra1);
		values.put("FMsgStatus", message.type);
		FriendDBHelper db = open(1);
		try {
			long rowId = db.insertReturnId(values);
			if (rowId <= 0) {
				return false;
			}
			message.sndaId = rowId;
			return true;
		} catch (Exception e) {
			AppLogger.error(TAG, "writeMessage " + e.getMessage());
			return false;
		} finally {
			db.close();
		}
	}

	public static boolean updateMessageId(long rowId, long msgId) {
		ContentValues values = new ContentValues();
		values.put("FMsgId", msgId);
		return update(values, "FId = ?", new String[] { String.valueOf(rowId) }) > 0;
	}

	public static boolean updateMessageStatusById(long rowId, int status) {
		ContentValues values = new ContentValues();
		values.put("FMsgStatus", status);
		return update(values, "FId = ?", new String[] { String.valueOf(rowId) }) > 0;
	}

	public static boolean updateSomeOneMessageStatus(long sndaId, int msgType, int status) {
		ContentValues values = new ContentValues();
		values.put("FMsgStatus", status);
		boolean result = update(values, "FSndaId = ? AND FMsgType = ? AND FMsgDirect = 2",
				new String[] { String.valueOf(sndaId), String.valueOf(msgType) }) > 0;
		FriendEventDispatcher.notifyEventPlain();
		return result;
	}

	public static boolean updateMessageStatus(int status) {
		ContentValues values = new ContentValues();
		values.put("FMsgStatus", status);
		boolean result = update(values, "FMsgDirect = 2", null) > 0;
		FriendEventDispatcher.notifyEventPlain();
		return result;
	}

	public static boolean deleteMessageByRowId(long rowId) {
		boolean result = delete("FId = ?", new String[] { String.valueOf(rowId) }) > 0;
		FriendEventDispatcher.notifyResult(21, rowId, result ? 1 : 0);
		return result;
	}

	public static boolean deleteMessagesBySndaId(long sndaId, int msgType) {
		boolean result = delete("FSndaId = ? AND FMsgType = ?",
				new String[] { String.valueOf(sndaId), String.valueOf(msgType) }) > 0;
		FriendEventDispatcher.notifyEventPlain();
		return result;
	}

	public static void clearMessages() {
		delete(null, null);
	}

	static CallLogItem fromCursor(Cursor c) {
		CallLogItem item = new CallLogItem();
		item.id = c.getLong(c.getColumnIndex("FId"));
		item.friendSndaId = c.getLong(c.getColumnIndex("FSndaId"));
		item.serverMsgId = c.getLong(c.getColumnIndex("FMsgId"));
		item.msgType = c.getShort(c.getColumnIndex("FMsgType"));
		item.subType = c.getShort(c.getColumnIndex("FSubMsgType"));
		item.content = c.getString(c.getColumnIndex("FMsgContent"));
		item.time = c.getLong(c.getColumnIndex("FMsgTimeStamp"));
		item.direction = c.getInt(c.getColumnIndex("FMsgDirect"));
		int status = c.getInt(c.getColumnIndex("FMsgStatus"));
		if (item.direction == 2) {
			item.readState = status;
		} else {
			item.sendState = status;
		}
		item.itemType = item.msgType;
		return item;
	}

	/**
	 * One item per friend and message type: the latest message, with that conversation's unread
	 * count. index is 1-based. Observers get the page and the unread total as event 65647.
	 */
	public static ArrayList getMessageList(int index, int count) {
		ArrayList list = new ArrayList();
		int totalUnread = 0;
		long selfId = FriendModule.getUserId();
		FriendDBHelper db = open(2);
		Cursor c = null;
		try {
			if (db.database != null) {
				int offset = Math.max(index - 1, 0) * count;
				c = db.database.rawQuery("SELECT m.*, (SELECT COUNT(*) FROM friend_message u"
						+ " WHERE u.FSndaId = m.FSndaId AND u.FMsgType = m.FMsgType AND u.FMsgDirect = 2"
						+ " AND u.FMsgStatus = ?) AS FUnread FROM friend_message m"
						+ " WHERE m.FId = (SELECT MAX(FId) FROM friend_message l"
						+ " WHERE l.FSndaId = m.FSndaId AND l.FMsgType = m.FMsgType)"
						+ " ORDER BY m.FId DESC LIMIT ? OFFSET ?",
						new String[] { String.valueOf(STATUS_UNREAD), String.valueOf(count),
								String.valueOf(offset) });
				while (c.moveToNext()) {
					CallLogItem item = fromCursor(c);
					item.unreadCount = c.getInt(c.getColumnIndex("FUnread"));
					if (item.direction == 1) {
						item.fromId = selfId;
						item.toId = item.friendSndaId;
					} else {
						item.fromId = item.friendSndaId;
						item.toId = selfId;
					}
					totalUnread += item.unreadCount;
					list.add(item);
				}
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getMessageList " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		UnreadManager.setUnreadCount(totalUnread);
		FriendEventDispatcher.notifyPeopleList(index, count, list, totalUnread);
		return list;
	}

	/**
	 * The latest count messages with one friend from offset back, returned oldest first; observers
	 * get them as event 65648.
	 */
	public static ArrayList getDetailMessageList(long sndaId, int offset, int count, int msgType) {
		ArrayList list = new ArrayList();
		FriendDBHelper db = open(2);
		Cursor c = null;
		try {
			if (db.database != null) {
				c = db.database.rawQuery("SELECT * FROM friend_message WHERE FSndaId = ? AND FMsgType = ?"
						+ " ORDER BY FId DESC LIMIT ? OFFSET ?", new String[] { String.valueOf(sndaId),
						String.valueOf(msgType), String.valueOf(count), String.valueOf(offset) });
				while (c.moveToNext()) {
					list.add(fromCursor(c));
				}
				Collections.reverse(list);
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getDetailMessageList " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		FriendEventDispatcher.onEventSndaUserList(sndaId, offset, count, list);
		return list;
	}
}
