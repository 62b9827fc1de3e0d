/*
 * Wraps one SQLite table through a DatabaseHelper opened at construction: writable for mode 1,
 * readable for mode 2, and no database for other modes. Each operation checks database first; if
 * it is null, the operation logs and returns 0, null or false instead of throwing. Query methods
 * keep the last cursor they return so closeAll can close it along with the database and helper.
 * The static dbThread holds a DBHandlerThread created when the class loads.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.quararex.tt.util.AppLogger;

import java.io.Serializable;

public class DatabaseTable implements Serializable {
	private String logTag = "DB";
	
	DatabaseHelper helper;
	SQLiteDatabase database;
	Cursor cursor;
	
	String tableName = null;
	Context context = null;
	
	int openMode = 0;
	
	public DatabaseTable(String tblName, Context context, int mode) {
		tableName = tblName;
		openMode = mode;
		openDatabase(context);
	}

	public int deleteRows(String selection) {
		int cnt = 0;

		if (database == null) {
			AppLogger.error(logTag, "delete");
		} else if (selection != null) {
			// A null selection deletes nothing and returns 0, rather than reaching delete, where a
			// null where clause removes every row.
			cnt = database.delete(tableName, selection, null);
		}
		
		return cnt;
	}

	public Cursor queryAll(String[] projection) {
		Cursor result = null;

		if (database == null) {
			AppLogger.error(logTag, "query");

		} else {
			// Only the latest cursor is stored; each query overwrites the field, so closeAll
			// closes just the most recent one.
			cursor = database.query(tableName, projection, null, null, null, null, null);
			result = cursor;
		}
		
		return result;
	}
	
	public Cursor queryOrdered(String[] projection, String sortOrder) {
		Cursor result = null;

		if (database == null) {
			AppLogger.error(logTag, "query");

		} else {
			cursor = database.query(tableName, projection, null, null, null, null, sortOrder);
			result = cursor;
		}
		
		return result;
	}

	public Cursor queryFiltered(String[] projection, String selection, String sortOrder) {
		Cursor result = null;

		if (database == null) {
			AppLogger.error(logTag, "query");

		} else {
			cursor = database.query(tableName, projection, selection, null, null, null, sortOrder);
			result = cursor;
		}
		
		return result;
	}

	
	
	public void closeAll() {
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		if (database != null) {
            database.close();
            database = null;
        }

        if (helper != null) {
            helper.close();
            helper = null;
        }
		
	}

	public static DBHandlerThread dbThread = new DBHandlerThread();
	public void openDatabase(Context context) {
		
		// If a database is already set, the error is only logged; the open below then continues
		// and reassigns it.
		helper = new DatabaseHelper(context);

		if (database != null) {
			AppLogger.error(logTag, "_openDatabase db != null Type:" + openMode);
		}

		try {
			if (openMode == 1) {
				database = helper.getWritableDatabase();
			} else if (openMode == 2) {
				database = helper.getReadableDatabase();
			}
		} catch (SQLiteException e) {
			// A failed open leaves database null, so later calls take their logging branches.
			AppLogger.error(logTag, "_openDatabase failed Type:" + openMode + " " + e.getMessage());
		}

		if (database == null) {
			AppLogger.error(logTag, "_openDatabase " + openMode);
		}
	}

	public boolean insertRow(ContentValues cv) {
		boolean result = false;
		if (database == null) {
			AppLogger.error(logTag, "_insert");
		} else {
			// insert returns the new row id or -1 on failure, so only a positive id counts as
			// success.
			if (database.insert(tableName, null, cv) > 0) {
				result = true;
			}
		}

		return result;
	}

	public boolean updateRows(String selection, ContentValues values, String... selectionArgs) {
		boolean result = false;

		if (database == null) {
			AppLogger.error(logTag, "_updateStatus");

		} else {
			// selectionArgs fill the ? placeholders in selection, and the result is true only when
			// at least one row changed.
			if (database.update(tableName, values, selection, selectionArgs) > 0) {
				result = true;
			}
		}

		return result;
	}

	/* --------------------------DataBase Transaction Functions---------------------------------- */
	public void beginTransaction() {
		// Callers pair this with setTransactionSuccessful and endTransaction; ending without
		// marking success rolls the transaction back.
		if (database != null) {
			database.beginTransaction();	
		} else {
			AppLogger.error(logTag, "_beginTransaction");
		}
	}

	public void setTransactionSuccessful() {
		if (database != null) {
			database.setTransactionSuccessful();	
		} else {
			AppLogger.error(logTag, "_setTransactionSuccessful");
		}
	}

	public void endTransaction() {
		if (database != null) {
			try {
				// Exceptions thrown while ending the transaction are logged and not rethrown.
				database.endTransaction();
			} catch(Exception e) {
				AppLogger.error(logTag, "_endTransaction " + e.getMessage());
			}
		} else {
			AppLogger.error(logTag, "_endTransaction");
		}
	}

}
