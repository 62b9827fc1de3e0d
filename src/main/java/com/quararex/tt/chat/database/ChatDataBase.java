/*
 * Defines the SQLite schema for chat storage: a messages table, a group_messages table that adds
 * group_id, and a threads table of per-thread summary columns. The open helper is built on a
 * UserDbContext made from the caller's context and uid, under the name tt_chat.db at version 1.
 * onCreate builds all three tables, while upgrade and downgrade only log.
 */
package com.quararex.tt.chat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.util.AppLogger;

public class ChatDataBase extends SQLiteOpenHelper {
	
	static String DB_NAME = "tt_chat.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which only logs, and CREATE TABLE IF NOT
	 * EXISTS leaves existing tables unchanged, so a column change needs statements added to
	 * onUpgrade.
	 */
	static int DB_VERSION = 1;
	
	String TAG = "ChatDataBase";
	
	public ChatDataBase(Context context, long uid) {
		super(new UserDbContext(context, uid), DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Errors are caught and logged so that a failure here does not stop onCreate from creating the
	 * other tables.
	 */
	private void createMessageTable(SQLiteDatabase sqlitedatabase) {
		AppLogger.debug(TAG, "createMessageTable");
		try {
			sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS messages(id INTEGER PRIMARY KEY AUTOINCREMENT,thread_id INTEGER,msg_id INTEGER,from_uid INTEGER,to_uid INTEGER,msg_type INTEGER,msg_subtype INTEGER,timestamp INTEGER,source_type INTEGER,content TEXT,status INTEGER,unread INTEGER,ext_data TEXT,ext_state INTEGER,invalid_state INTEGER,order1 INTEGER,order2 INTEGER);");
		} catch (Exception e) {
			AppLogger.error(TAG, "createMessageTable Error " + e.getMessage());
		}
	}
	
	private void createGroupMessageTable(SQLiteDatabase sqlitedatabase) {
		AppLogger.debug(TAG, "createGroupMessageTable");
		try {
			sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS group_messages(id INTEGER PRIMARY KEY AUTOINCREMENT,thread_id INTEGER,group_id INTEGER,msg_id INTEGER,from_uid INTEGER,to_uid INTEGER,msg_type INTEGER,msg_subtype INTEGER,timestamp INTEGER,source_type INTEGER,content TEXT,status INTEGER,unread INTEGER,ext_data TEXT,ext_state INTEGER,invalid_state INTEGER,order1 INTEGER,order2 INTEGER);");
		} catch (Exception e) {
			AppLogger.error(TAG, "createGroupMessageTable Error " + e.getMessage());
		}
	}

	private void createThreadTable(SQLiteDatabase sqlitedatabase) {
		AppLogger.debug(TAG, "createThreadTable");
		try {
			sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS threads(id INTEGER PRIMARY KEY AUTOINCREMENT,thread_type INTEGER,uid INTEGER,msg_id INTEGER,user_id INTEGER,msg_type INTEGER,msg_subtype INTEGER,timestamp INTEGER,source_type INTEGER,content TEXT,draft TEXT,status INTEGER,unread_count INTEGER,error_count INTEGER,hi_msg INTEGER,last_access INTEGER,top INTEGER);");
		} catch (Exception e) {
			AppLogger.error(TAG, "createThreadTable Error " + e.getMessage());
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLogger.debug(TAG, "onCreate");
		this.createMessageTable(db);
		this.createGroupMessageTable(db);
		this.createThreadTable(db);
	}

	/**
	 * SQLiteOpenHelper's default onDowngrade throws; this override only logs, so a lower
	 * DB_VERSION opens the database with its schema unchanged.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		AppLogger.debug(TAG, "onDowngrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
	}

	/**
	 * No migration runs here, so tables keep the columns they were created with.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		AppLogger.debug(TAG, "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
	}
	
}
