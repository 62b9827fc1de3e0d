/*
 * Keeps a local props table of type, title and content in step with server-supplied DaojuInfo
 * arrays and reads it back. Each method is static synchronized, so calls run one at a time. Each
 * method opens its own DatabaseTable and closes it in finally. updateDBByArray first calls
 * getAllPropsInfo to learn the stored types, then inserts, updates and deletes inside one
 * transaction. Exceptions are logged and swallowed, so readers return empty results rather than
 * throwing.
 */
package com.quararex.tt.friend.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quararex.tt.dataprovider.DatabaseTable;
import com.quararex.tt.friend.protocol.DaojuInfo;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class PropsInfoProvider {
	/**
	 * The where clause is built from the numeric id. Only the first matching row is read, and an
	 * empty string is returned when there is no row or on error.
	 */
	public static synchronized String getTitleById(Context context, int id) {
		AppLogger.debug(TAG, "getTitleById ");
		String title = "";
		String where = null;
		DatabaseTable tbmsg = new DatabaseTable(MESSAGE_TABLE, context, 1);

		try {
			where = columns[0] + " = " + id;
			String[] columnsToReturn = { columns[1] };
			Cursor cursor = tbmsg.queryFiltered(columnsToReturn, where, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				title = cursor.getString(0);
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getTitleById " + e.getMessage());
		} finally {
			tbmsg.closeAll();
		}

		return title;
	}

	/**
	 * Returns the props_type of every row as boxed Integers, in cursor order. The list is empty
	 * when there are no rows or on error.
	 */
	public static synchronized List getAllPropsInfo(Context context) {
		AppLogger.debug(TAG, "getAllPropsInfo");
		List result = new ArrayList();
		DatabaseTable tbinfo = new DatabaseTable(MESSAGE_TABLE, context, 2);
		Cursor item = null;

		try {
			String[] columnsToReturn = { columns[0] };

			item = tbinfo.queryAll(columnsToReturn);
			if ((null != item) && item.moveToFirst()) {
				do {
					result.add(item.getInt(0));
				} while (item.moveToNext());
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "getAllPropsInfo " + e.getMessage());
		} finally {
			if (item != null) {
				item.close();
			}
			tbinfo.closeAll();
		}

		return result;
	}

	/**
	 * Makes the table match the given array. For example, with stored types [3,5] and incoming
	 * [5,7], type 5 is updated, 7 is inserted and 3 is deleted. If an exception occurs, the
	 * transaction is not marked successful.
	 */
	public static synchronized void updateDBByArray(Context context, DaojuInfo[] info) {
		AppLogger.debug(TAG, "updateDBByArray ");

		DatabaseTable tbcode = new DatabaseTable(MESSAGE_TABLE, context, 1);
		// This runs in its own table handle before the transaction starts. Because the lock is
		// reentrant, the nested synchronized call does not block.
		List oldlist = getAllPropsInfo(context);
		// exsit[i] is set to 1 once oldlist.get(i) appears in the incoming array; entries still 0
		// afterwards are deleted.
		int[] exsit = new int[oldlist.size()];
		for (int ii = 0; ii < exsit.length; ii++) {
			exsit[ii] = 0;
		}
		try {
			tbcode.beginTransaction();
			for (int i = 0; i < info.length; i++) {
				// The type is autoboxed, so contains and indexOf compare by value. A type repeated
				// in the array is simply updated again.
				if (oldlist.contains(info[i].type)) {
					String where = columns[0] + " = " + info[i].type;
					ContentValues values = new ContentValues();
					values.put(columns[1], info[i].title);
					values.put(columns[2], info[i].content);
					tbcode.updateRows(where, values);
					exsit[oldlist.indexOf(info[i].type)] = 1;

				} else {
					ContentValues values = new ContentValues();
					values.put(columns[0], info[i].type);
					values.put(columns[1], info[i].title);
					values.put(columns[2], info[i].content);
					tbcode.insertRow(values);
				}
			}

			// Every stored type that no incoming entry matched is removed here, so nothing outside
			// the array survives.
			for (int i = 0; i < exsit.length; i++) {
				if (0 == exsit[i]) {
					String where = columns[0] + " = "
							+ ((Integer) (oldlist.get(i))).intValue();
					tbcode.deleteRows(where);
				}
			}
			tbcode.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.error(TAG, "updateDBByArray " + e.getMessage());
		} finally {
			tbcode.endTransaction();
			tbcode.closeAll();
		}

	}

	/**
	 * A null projection and a null filter read every row. Columns are located by name, so column
	 * order in the table does not matter.
	 */
	public static synchronized ArrayList getPropsList(Context context) {
		AppLogger.debug(TAG, "getPropsList from DataBase ");
		ArrayList resList = new ArrayList();
		Cursor cur = null;
		DatabaseTable tbProps = new DatabaseTable(MESSAGE_TABLE, context, 1);
		try {

			cur = tbProps.queryFiltered(null, null, null);
			if (null != cur && (cur.moveToFirst())) {
				do {
					DaojuInfo res = new DaojuInfo();
					res.type = cur.getInt(cur.getColumnIndex(columns[0]));
					res.title = cur.getString(cur.getColumnIndex(columns[1]));
					res.content = cur.getString(cur.getColumnIndex(columns[2]));
					resList.add(res);
				} while (cur.moveToNext());

			}

		} catch (Exception e) {
			AppLogger.error(TAG, "getInfoList " + e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
			tbProps.closeAll();
		}
		return resList;
	}

	static final String TAG = "PropsInfoProvider";
	static final String MESSAGE_TABLE = "tt_friend_propsinfo";
	public static final String[] columns = { "props_type", "props_title",
			"props_content" };
}
