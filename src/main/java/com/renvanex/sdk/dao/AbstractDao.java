package com.renvanex.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 抽象dao类
 * 
 */
public abstract class AbstractDao {
	/**
	 * Every data method reopens mDb when it is null or closed. Exceptions are printed and
	 * swallowed. update then returns -1; the other methods give 0 or a null cursor, so callers
	 * cannot tell a failure from an empty result.
	 */
	protected Context mContext;
	private String mClockString;
	private SQLiteDatabase mDb;
	private DBHelper mDbHelper;

	public AbstractDao(Context context) {
		mContext = context;
		// Every DAO shares the one static helper for "bfsdk.db", version 1. The context passed by
		// the first caller is the one the helper keeps.
		mDbHelper = DBHelper.getHelper(mContext, "bfsdk.db", null, 1);
		if (mClockString == null) {
			mClockString = new String();
		}
	}

	public void beginTransaction() {
		if (mDb == null || !mDb.isOpen()) {
			mDb = mDbHelper.getWritableDatabase();
		}
		// commit and rollback use mDb directly, so they must follow beginTransaction. Otherwise
		// mDb may be null or have no open transaction.
		mDb.beginTransaction();
	}

	public void close() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
			// This also clears the static helper, so the next DAO that is constructed builds a
			// fresh helper.
			mDbHelper.closeDBHelper();
		}
	}

	public void commit() {
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
	}

	/**
	 * 根据table中传入的条件进行删除
	 * 
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	protected synchronized int delete(String table, String whereClause,
			String[] whereArgs) {
		int reInt = 0;
		try {
			if (mDb == null || !mDb.isOpen()) {
				mDb = mDbHelper.getWritableDatabase();
			}
			reInt = mDb.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reInt;
	}

	/**
	 * 执行sql语句
	 * 
	 * @param sql
	 */
	protected synchronized void execute(String sql) {
		try {
			if (mDb == null || !mDb.isOpen()) {
				mDb = mDbHelper.getWritableDatabase();
			}
			mDb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 执行sql语句
	 * 
	 * @param sql
	 * @param bindArgs
	 */
	protected synchronized void execute(String sql, Object[] bindArgs) {
		try {
			if (mDb == null || !mDb.isOpen()) {
				mDb = mDbHelper.getWritableDatabase();
			}
			mDb.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 插入数据
	 * 
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 */
	protected synchronized long insert(String table, String nullColumnHack,
			ContentValues values) {
		 
		// Row ids start at 1, so a return of 0 means insertOrThrow threw and the row was not
		// written.
		long reLong = 0;

		try {
			if (mDb == null || !mDb.isOpen()) {
				mDb = mDbHelper.getWritableDatabase();
			}
			reLong = mDb.insertOrThrow(table, nullColumnHack, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reLong;
	}
	
	/**
	 * 插入数据
	 * 
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 */
	protected synchronized long insertWithOnConflict(String table, String nullColumnHack,
			ContentValues values, int conflictAlgorithm) {

		long reLong = 0;
		try {
			// This lock is taken in addition to this instance's monitor, which the synchronized
			// method already holds.
			synchronized(mClockString) {
				if (mDb == null || !mDb.isOpen()) {
					mDb = mDbHelper.getWritableDatabase();
				}
				reLong = mDb.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	
		return  reLong;
	}

	public boolean isClosed() {
		if (mDb != null && mDb.isOpen()) {
			return false;
		}
		return true;
	}

	public boolean isLocked() {
		// This needs an already opened mDb. It does not reopen the database the way the data
		// methods do.
		return mDb.isDbLockedByOtherThreads();
	}

	/**
	 * 用sql语句进行查询
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	protected synchronized Cursor query(String sql, String[] selectionArgs) {
		// The returned cursor belongs to the caller, who must close it. It is null when the query
		// failed.
		Cursor c = null;
		try {
			if (mDb == null || !mDb.isOpen()) {
				mDb = mDbHelper.getReadableDatabase();
			}
			c = mDb.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 查询
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	protected synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs) {
		Cursor c = null;
		try {
			if (mDb == null || !mDb.isOpen()) {
				mDb = mDbHelper.getReadableDatabase();
			}
			c = mDb.query(table, columns, selection, selectionArgs, null, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 查询
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	protected synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		Cursor c = null;
		try {
			if (mDb == null || !mDb.isOpen()) {
				mDb = mDbHelper.getReadableDatabase();
			}
			c = mDb.query(table, columns, selection, selectionArgs, groupBy,
					having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public void rollback() {
		mDb.endTransaction();
	}

	/**
	 * 
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	protected synchronized int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		int reInt = 0;
		try {

			if (mDb == null || !mDb.isOpen()) {
				mDb = mDbHelper.getWritableDatabase();
			}
			reInt = mDb.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			reInt = -1;
		}
		return reInt;
	}
}
