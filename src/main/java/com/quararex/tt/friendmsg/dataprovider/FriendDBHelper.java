package com.quararex.tt.friendmsg.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.quararex.tt.util.AppLogger;

public class FriendDBHelper extends AbstractDbTable {

	String logTag = "DBHelper";
	
	/**
	 * mode 1 opens writable and 2 readable; any other value, or a SQLiteException, leaves
	 * database null.
	 */
	public FriendDBHelper(String owner, Context ctx, int type) {
		super(owner, ctx, type);
		// Reuses a helper that super may already have set, so each open does not build a new
		// FriendDataBase.
		if (openHelper == null) {
			openHelper = new FriendDataBase(ctx);
		}

		if (database != null) {
			AppLogger.error(logTag, "_openDatabase db != null Type:" + mode);
		}

		try {
			if (mode == 1)
				database = openHelper.getWritableDatabase();
			else if (mode == 2)
				database = openHelper.getReadableDatabase();
		} catch (SQLiteException ex) {
			// database stays null and is reported below
		}

		if (database == null) {
			AppLogger.error(logTag, "_openDatabase " + mode);
		}
	}

}
