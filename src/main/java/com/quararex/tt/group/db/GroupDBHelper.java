/*
 * Opens one process-wide SQLite database of group details, group memberships and a list of group
 * ids, through a single helper built on first use. onCreate builds the current schema in one go.
 * onUpgrade brings a version-1 file up to it. A trigger keeps each group's member count in step
 * with its member rows.
 */
package com.quararex.tt.group.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.quararex.tt.util.AppLogger;

public class GroupDBHelper extends SQLiteOpenHelper {
	
	private static GroupDBHelper instance;
	
	private static final String DATABASE_NAME = "tt_group.db";
	/**
	 * Version 2 added group_list; onCreate creates it directly, while onUpgrade adds it to files
	 * still at version 1.
	 */
	private static final int DATABASE_VERSION = 2;
	
	private GroupDBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * The first caller's context is kept, and contexts passed on later calls are ignored once the
	 * instance exists.
	 */
	public synchronized static GroupDBHelper getInstance(Context context){
		if(null == instance){
			instance = new GroupDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS group_info (_id INTEGER PRIMARY KEY,group_id INTEGER DEFAULT 0,group_name TEXT,group_describe TEXT,group_member_count INTEGER DEFAULT 0,group_creator INTEGER DEFAULT 0," +
				"group_create_time INTEGER DEFAULT 0,group_update_time INTEGER DEFAULT 0,group_accept_time INTEGER DEFAULT 0,group_status INTEGER DEFAULT 0,group_invitor_id INTEGER DEFAULT 0," +
				"reserve_int_one INTEGER DEFAULT 0,reserve_int_two INTEGER DEFAULT 0,reserve_text_one TEXT,reserve_text_two TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS group_member (_id INTEGER PRIMARY KEY,member_gid INTEGER DEFAULT 0,member_uid INTEGER DEFAULT 0," +
				"reserve_int INTEGER DEFAULT 0,reserve_text TEXT)");
		// After each member insert, the group_member_count of the group_info row whose group_id
		// equals the new member_gid is recounted from member rows; with one group_info row for
		// group 7, adding its third member row sets the count to 3.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS member_update_group_mcount_on_insert AFTER INSERT ON group_member " +
				"BEGIN UPDATE group_info SET group_member_count = " +
				"(SELECT COUNT(group_member._id) FROM group_member " +
				"LEFT JOIN group_info ON group_info.group_id = member_gid " +
				"WHERE member_gid = new.member_gid " +
				") " +
				"WHERE group_info.group_id = new.member_gid; END;");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS group_list (_id INTEGER PRIMARY KEY,group_id INTEGER DEFAULT 0)");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		AppLogger.debug(getClass().getSimpleName(), "onUpgrade oldVersion:"  + oldVersion + " newVersion:"  + newVersion);
		
		// Only a version-1 file needs a step, and IF NOT EXISTS leaves an existing group_list
		// untouched.
		switch(oldVersion){
			case 1:
				db.execSQL("CREATE TABLE IF NOT EXISTS group_list (_id INTEGER PRIMARY KEY,group_id INTEGER DEFAULT 0)");
				break;
		}
		
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		AppLogger.debug(getClass().getSimpleName(), "onDowngrade oldVersion:"  + oldVersion + " newVersion:"  + newVersion);
		
		 // From API 11 the base method runs, which rejects the downgrade by throwing; otherwise
		 // the call only logs.
		 if (Build.VERSION.SDK_INT >= 11)
		 {
			 super.onDowngrade(db, oldVersion, newVersion);
			 return;
		 }
	}
	
}
