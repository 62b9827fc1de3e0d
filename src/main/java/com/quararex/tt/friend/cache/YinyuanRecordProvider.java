/*
 * Keeps call records, one per user, in recordMap keyed by userId and in the yinyuan_record table,
 * trimmed to the twenty most recent. loadRecords rebuilds the map from the newest rows. addRecord
 * updates or inserts a user's record and trims once the count passes twenty, and every deletion
 * goes through removeRecord. Adding a record sets flag 4 on the user's info through
 * MakeFriendUserRequests, and removing one clears that flag. Map access holds the recordMap lock,
 * while the deletes found by loading or trimming run only after that lock is released.
 */
package com.quararex.tt.friend.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.friendmsg.dataprovider.FriendDBHelper;
import com.quararex.tt.makefriend.MakeFriendUserRequests;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YinyuanRecordProvider {

	static String TAG = "MakeFriendYinyuanRecordProvider";
	private static HashMap recordMap = new HashMap();

	public static void loadRecords() {
		int cnt = 0;
		Cursor cursor = null;
		AppLogger.debug(TAG, "init");
		List delSndaIds = new ArrayList();
		synchronized (recordMap) {
			recordMap.clear();
			FriendDBHelper dbHelperRecord = new FriendDBHelper("yinyuan_record",TTApp.appContext, 2);
			try {
				// Newest calls come first, so the twenty rows kept are the most recent ones.
				cursor = dbHelperRecord.query(null, null, "FCallTime desc", "FSndaId");
				if (cursor != null && cursor.getCount() > 0
						&& cursor.moveToFirst()) {
					do {
						// only the 20 most recent records are kept
						if (++cnt > 20) {
							// Rows past the twentieth are only collected here and are deleted
							// after the lock is released; for example, 23 rows leave 3 ids for
							// deleteRecords.
							delSndaIds.add(cursor.getLong(1));
							continue;
						}
						CallLogEntity entity = new CallLogEntity();
						entity.rowId = cursor.getLong(0);
						entity.userId = cursor.getLong(1);
						entity.callTime = cursor.getLong(2);
						entity.callPeriod = cursor.getLong(3);
						entity.callType = cursor.getInt(4);
						entity.missedRead = cursor.getInt(5);
						// A later row with the same userId replaces an earlier one in the map.
						recordMap.put(entity.userId, entity);
					} while (cursor.moveToNext());
				}

			} catch (Exception e) {
				AppLogger.error(
						TAG,
						(new StringBuilder()).append("init Exception ")
								.append(e.getMessage()).toString());

			} finally {
				if (cursor != null)
					cursor.close();
				dbHelperRecord.close();
			}

		}
		deleteRecords(delSndaIds);

	}

	public static void deleteRecords(List delSndaIds) {
		AppLogger.debug(TAG, "delRecordList size = " + delSndaIds.size());

		for (Long sndaId : (List<Long>) delSndaIds) {			
			removeRecord(sndaId);
		}
	}

	public static boolean removeRecord(long sndaId) {
		AppLogger.debug(TAG, "removeRecordBySndaId " + sndaId);
		FriendDBHelper dbHelper = new FriendDBHelper("yinyuan_record",
				TTApp.appContext, 1);
		String whereClause = (new StringBuilder()).append("FSndaId = ")
				.append(sndaId).toString();
		boolean result = false;
		try {
			// Only a delete that removes at least one row updates the map and clears flag 4 on the
			// user's info, the same value addRecord sets.
			result = dbHelper.delete(whereClause) > 0;
			if (result) {
				synchronized (recordMap) {
					recordMap.remove(sndaId);
					MakeFriendUserRequests.deleteUserInfo(sndaId, 4);
				}
			} else
				AppLogger.error(TAG, "removeRecordBySndaId _delete failed");
		} catch (Exception e) {
			AppLogger
					.error(TAG, (new StringBuilder())
							.append("removeRecordBySndaId Exception ").append(
									e.getMessage()).toString());
		} finally {
			dbHelper.close();
		}
		return result;
	}

	public static boolean addRecord(CallLogEntity entity) {
		AppLogger.debug(TAG, "addRecord " + entity.userId);
		boolean result = false;
		boolean needTrim = false;
		synchronized (recordMap) {
			FriendDBHelper dbHelperRecord = new FriendDBHelper("yinyuan_record",TTApp.appContext, 1);
			try {
				dbHelperRecord.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("FSndaId", Long.valueOf(entity.userId));
				values.put("FCallTime", Long.valueOf(entity.callTime));
				values.put("FCallPeriod", Long.valueOf(entity.callPeriod));
				values.put("FCallType", Integer.valueOf(entity.callType));
				values.put("FCallMissedRead",
						Integer.valueOf(entity.missedRead));

				// A user already in the map gets the stored row updated and keeps the old rowId,
				// and the entity passed in replaces the map entry.
				if (recordMap.containsKey(entity.userId)) {
					String whereClause = (new StringBuilder())
							.append("FSndaId = ").append(entity.userId)
							.toString();
					result = dbHelperRecord.updateRows(whereClause, values);
					if (result) {
						// replace the record in recordMap
						entity.rowId = ((CallLogEntity) recordMap
								.get(entity.userId)).rowId;
						recordMap.remove(entity.userId);
						recordMap.put(entity.userId, entity);
					}
				} else {
					// insert the call record into the db
					entity.rowId = dbHelperRecord.insertReturnId(values);
					// The insert counts only if insertReturnId gives a positive id; only a new row
					// sets flag 4 and can push the count past twenty.
					if (entity.rowId > 0) {
						recordMap.put(entity.userId, entity);
						MakeFriendUserRequests.saveUserBaseInfoFlag(
								entity.userId, 4);
						needTrim = true;
						result = true;
					}
				}
				dbHelperRecord.setTransactionSuccessful();
			} catch (Exception e) {
				AppLogger.error(TAG, (new StringBuilder()).append(
						"db_updateUserInfo Exception ").append(e.getMessage())
						.toString());

			} finally {
				dbHelperRecord.endTransaction();
				dbHelperRecord.close();

			}
		}

		// Trimming runs outside the lock and only after a new insert, since an update does not
		// change the count.
		if (result && needTrim) {
			trimRecords();
		}
		return result;
	}

	public static ArrayList copyRecords() {
		ArrayList recordList = new ArrayList();
		synchronized (recordMap) {
			Map.Entry entry = null;
			CallLogEntity entryCopy = null;
			// Copies come in HashMap order, not sorted by call time.
			for (Iterator it = recordMap.entrySet().iterator(); it.hasNext(); recordList
					.add(entryCopy)) {
				entry = (Map.Entry) it.next();
				entryCopy = new CallLogEntity();
				entryCopy.copyFrom((CallLogEntity) entry.getValue());
			}
		}
		return recordList;
	}

	public static int recordCount() {
		synchronized (recordMap) {
			return recordMap.size();
		}
	}

	public synchronized static void clearAll() {
		AppLogger.debug(TAG, "clearAll");
		synchronized (recordMap) {
			Map.Entry entry = null;
			for (Iterator it = recordMap.entrySet().iterator(); it.hasNext();) {
				entry = (Map.Entry) it.next();
				Long sndaId = (Long) entry.getKey();
				// Flag 4 is cleared for each cached user before the map and the table are emptied.
				if (sndaId != null)
					MakeFriendUserRequests.deleteUserInfo(sndaId.longValue(), 4);
			}

			recordMap.clear();
		}
		FriendDBHelper dbHelper = new FriendDBHelper("yinyuan_record",
				TTApp.appContext, 1);
		try {
			dbHelper.delete("1");

		} catch (Exception e) {
			AppLogger.error(
					TAG,
					(new StringBuilder()).append(" clearRecord ").append(
							e.getMessage()).toString());

		} finally {
			dbHelper.close();
		}
	}

	private static void trimRecords() {

		// Uses the in-memory count, while deleteOldestRecords works out what to delete from the
		// table.
		if (recordCount() > 20)
			deleteOldestRecords();
	}

	private static void deleteOldestRecords() {
		Cursor cursor = null;
		AppLogger.debug(TAG, "delOldestList");
		List delSndaIds = new ArrayList();
		synchronized (recordMap) {
			FriendDBHelper dbHelperRecord = new FriendDBHelper("yinyuan_record",
					TTApp.appContext, 2);
			try {
				// Oldest calls come first, and ids are collected until twenty rows would remain;
				// for example, 22 rows give the two oldest.
				cursor = dbHelperRecord.query(null, null, "FCallTime asc",
						"FSndaId");
				if (cursor != null) {
					int countTotal = cursor.getCount();
					if (cursor.moveToFirst()) {
						do {
							if (countTotal <= 20)
								break;
							countTotal--;
							long userSndaId = cursor.getLong(1);
							delSndaIds.add(Long.valueOf(userSndaId));
						} while (cursor.moveToNext());
					}
				}
			} catch (Exception e) {
				AppLogger.error(
						TAG,
						(new StringBuilder()).append("init Exception ").append(
								e.getMessage()).toString());

			} finally {
				if (cursor != null)
					cursor.close();
				dbHelperRecord.close();
			}
		}

		deleteRecords(delSndaIds);
	}
}
