/*
 * Opens the account database for an AbstractDbTable subclass. The constructor creates a
 * TTAccountDatabase helper when the inherited openHelper is null, then opens the database writable
 * or readable according to mode. If the open fails, database is left null and the failure is only
 * logged.
 */
package com.quararex.tt.newmessage.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.quararex.tt.friendmsg.dataprovider.AbstractDbTable;
import com.quararex.tt.util.AppLogger;

public class AccountDatabaseHelper extends AbstractDbTable {
	String logTag = "TTAccountDatabaseHelp";
	
	public AccountDatabaseHelper(String table, Context context, int type) {
		super(table, context, type);

		if (openHelper == null) {
			openHelper = new TTAccountDatabase(context);
		}

		if (database != null) {
			AppLogger.error(logTag, "_openDatabase db != null Type:" + mode);
		}
		
		// Any mode other than 1 or 2 opens nothing, and the null check below logs it.
		try {
			// 1: writable, 2: readable
			if (this.mode == 1) {
				database = openHelper.getWritableDatabase();

			} else if (this.mode == 2) {
				database = openHelper.getReadableDatabase();
			}
		} catch (SQLiteException e) {
			// a failed open is reported by the null check below
		}

		if (database == null) {
			AppLogger.error(logTag, "_openDatabase " + mode);
		}
	}
}
