package com.quararex.tt.chat.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.quararex.tt.friendmsg.dataprovider.AbstractDbTable;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

public class ChatDataBaseHelper extends AbstractDbTable {

	String logTag = "ChatDataBaseHelp";

	public ChatDataBaseHelper(String tableName, Context context, int dbOpenType) {
		super(tableName, context, dbOpenType);

		// When this returns 0 nothing is opened, and openHelper and database stay as the
		// superclass left them.
		long uid = MessageInterface.getSelfImid();

		if (uid != 0L) {
			if (openHelper == null) {
				openHelper = new ChatDataBase(context, uid);
			}

			// An already open database is only logged; it is still replaced below.
			if (database != null) {
				AppLogger.error(logTag, "_openDatabase db != null Type:"
						+ mode);
			}

			try {
				// 1 opens for writing, 2 for reading
				if (mode == 1) {
					database = openHelper.getWritableDatabase();
				} else if (mode == 2) {
					database = openHelper.getReadableDatabase();
				}
			} catch (SQLiteException e) {
				// Open failures are logged, not thrown, and any other mode opens nothing, so
				// callers must check database for null.
				AppLogger.error(logTag, "_openDatabase Exception:"
						+ e.getMessage());
			}

			if (database == null) {
				AppLogger.error(logTag, "_openDatabase " + mode);
			}
		}
	}


}
