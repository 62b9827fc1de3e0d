/*
 * Opens the search SQLite file "tt_search.db" at schema version 1 through a UserDbContext built
 * from the caller's context and mineId. On first creation it builds a full-text table for
 * searchable text and a plain table, keyed by the same docid, holding each entry's type, subtype,
 * row, auxiliary id and timestamp. It then notifies the registered IndexCreateCallback. Version
 * changes are only logged, and close drops the callback before closing the helper.
 */
package com.quararex.tt.search.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.chat.database.UserDbContext;
import com.quararex.tt.util.AppLogger;

public class IndexDataBase extends SQLiteOpenHelper {
	String TAG = "IndexDataBase";
	private IndexCreateCallback callback;

	public IndexDataBase(Context context, long mineId,
			IndexCreateCallback callback) {
		super(new UserDbContext(context, mineId), "tt_search.db", null, 1);
		this.callback = callback;
	}

	private void createContentTable(SQLiteDatabase db) {
		AppLogger.debug(TAG, "createIndexContentTable");
		try {
			/** 创建索引内容表 */
			db.execSQL("CREATE VIRTUAL TABLE IndexContent USING fts3 (content TEXT);");
		} catch (Exception e) {
			// Failures are logged and swallowed, so onCreate still goes on to build the meta table
			// and fire the callback even if this table was not created.
			AppLogger.error(TAG,
					"createIndexContentTable Error " + e.getMessage());
		}
	}

	private void createMetaTable(SQLiteDatabase db) {
		AppLogger.debug(TAG, "createIndexMetaTable");
		try {
			/** 创建索引辅助信息表 */
			db.execSQL("CREATE TABLE IF NOT EXISTS IndexMeta(docid INTEGER PRIMARY KEY,"
					+ "type INTEGER,"
					+ "subtype INTEGER,"
					+ "row_id INTEGER,"
					+ "aux_id INTEGER,"
					+ "timestamp INTEGER" + ");");
			// The (type, subtype) index serves the type filters used by searches; the aux_id index
			// serves lookups by owner id, such as a friend or group id.
			db.execSQL("CREATE INDEX IF NOT EXISTS IndexMeta_type ON IndexMeta(type, subtype);");
			db.execSQL("CREATE INDEX IF NOT EXISTS IndexMeta_aux ON IndexMeta(aux_id);");
		} catch (Exception e) {
			AppLogger.error(TAG,
					"createIndexMetaTable Error " + e.getMessage());
		}
	}

	@Override
	public synchronized void close() {
		// Cleared before closing so that any later onCreate skips the notification.
		callback = null;
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLogger.debug(TAG, "onCreate");
		createContentTable(db);
		createMetaTable(db);
		// onCreate runs only when the database file did not yet exist, so the callback fires on
		// first creation and not on later opens.
		if (callback != null)
			callback.onIndexCreated();
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.debug(TAG, "onDowngrade oldVersion:" + oldVersion
				+ " newVersion:" + newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.debug(TAG, "onUpgrade oldVersion:" + oldVersion
				+ " newVersion:" + newVersion);
	}
}
