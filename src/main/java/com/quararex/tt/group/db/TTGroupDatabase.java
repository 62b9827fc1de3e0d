/*
 * Keeps the group tables in a database opened through a UserDbContext built from a context and a
 * user id. When that database is first created, it copies rows over from an older database file of
 * the same name. onCreate builds the group_info, group_member and group_list tables and the
 * member-count trigger, then reads each old table through GroupDBHelper and inserts its rows here.
 * The old file is deleted only when every table copied without an exception.
 */
package com.quararex.tt.group.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.TTApp;
import com.quararex.tt.chat.database.UserDbContext;
import com.quararex.tt.util.AppLogger;

import java.io.File;

public class TTGroupDatabase extends SQLiteOpenHelper{
	
	static String DATABASE_NAME = "tt_group.db";
	static int DATABASE_VERSION = 1;

	String logTag = "TTGroupDatabase";

	/**
	 * Reset at the start of each migration pass and set by any copy step that throws; it decides
	 * whether the old file is deleted.
	 */
	private boolean migrationFailed = false;
    
    /**
     * The unwrapped context, passed to GroupDBHelper when the old database is read.
     */
    Context context;
    
	public TTGroupDatabase(Context thiscontext, long userid) {
		super(new UserDbContext(thiscontext, userid), DATABASE_NAME, null, DATABASE_VERSION);
		context = thiscontext;
	}
	
	private void migrateOldDatabase(SQLiteDatabase db){
		// The old file is looked up in the application context's default database directory, not
		// through the wrapped context given to super.
		File oldDB = TTApp.appContext.getDatabasePath(DATABASE_NAME);
		if(oldDB.exists()){
			migrationFailed = false;
			migrateGroupInfo(db);
			// group_info is copied before group_member, so the trigger finds the group rows as
			// each member is copied. It then overwrites the copied counts with counts of the
			// members actually copied.
			migrateGroupMember(db);
			migrateGroupList(db);
			// If any of the three steps threw, the old file stays, so a partial copy never loses
			// the source rows.
			if(!migrationFailed)
				oldDB.delete();
		}
	}
	
	/**
	 * Copies every group_info column except _id, so the new rows get fresh _id values. With an
	 * empty old table nothing is inserted, and the step still counts as a success.
	 */
	private void migrateGroupInfo(SQLiteDatabase db)
	{
		Cursor cursor = null;
		SQLiteDatabase oldDb = null;
		try{
			// The inserts run in their own transaction, committed only if setTransactionSuccessful
			// is reached; an exception skips it, so endTransaction in finally discards this
			// table's inserts.
			db.beginTransaction();
			// Each step reopens the old database through the shared helper and closes it in
			// finally, so the next step opens a fresh handle.
			oldDb = GroupDBHelper.getInstance(context).getReadableDatabase();
			cursor = oldDb.query("group_info", null, null, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
				ContentValues value = null;
				do{
					value = new ContentValues();
					value.put("group_id", cursor.getLong(cursor.getColumnIndex("group_id")));
					value.put("group_name", cursor.getString(cursor.getColumnIndex("group_name")));
					value.put("group_describe", cursor.getString(cursor.getColumnIndex("group_describe")));
					value.put("group_member_count", cursor.getLong(cursor.getColumnIndex("group_member_count")));
					value.put("group_creator", cursor.getLong(cursor.getColumnIndex("group_creator")));
					value.put("group_create_time", cursor.getLong(cursor.getColumnIndex("group_create_time")));
					value.put("group_update_time", cursor.getLong(cursor.getColumnIndex("group_update_time")));
					value.put("group_accept_time", cursor.getLong(cursor.getColumnIndex("group_accept_time")));
					value.put("group_status", cursor.getLong(cursor.getColumnIndex("group_status")));
					value.put("group_invitor_id", cursor.getLong(cursor.getColumnIndex("group_invitor_id")));
					value.put("reserve_int_one", cursor.getLong(cursor.getColumnIndex("reserve_int_one")));
					value.put("reserve_int_two", cursor.getLong(cursor.getColumnIndex("reserve_int_two")));
					value.put("reserve_text_one", cursor.getString(cursor.getColumnIndex("reserve_text_one")));
					value.put("reserve_text_two", cursor.getString(cursor.getColumnIndex("reserve_text_two")));
					db.insert("group_info", null, value);
				}while(cursor.moveToNext());
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			AppLogger.error(logTag, "initGroupInfo Exception " + e.getMessage());
			migrationFailed = true;
		}finally{
			if(cursor != null)
				cursor.close();
			if(oldDb != null)
				oldDb.close();
			db.endTransaction();
		}
	}
	
	/**
	 * Follows the same transaction and cleanup pattern as migrateGroupInfo, copying member_gid,
	 * member_uid and the reserve columns. A failure sets migrationFailed but does not stop
	 * migrateGroupList from running.
	 */
	private void migrateGroupMember(SQLiteDatabase db)
	{
		
		SQLiteDatabase oldDb = null;
		Cursor cursor = null;
		
		try{
			db.beginTransaction();
			
			oldDb = GroupDBHelper.getInstance(context).getReadableDatabase();
			cursor = oldDb.query("group_member", null, null, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
				ContentValues value = null;
				do{
					value = new ContentValues();
					value.put("member_gid", cursor.getLong(cursor.getColumnIndex("member_gid")));
					value.put("member_uid", cursor.getLong(cursor.getColumnIndex("member_uid")));
					value.put("reserve_int", cursor.getLong(cursor.getColumnIndex("reserve_int")));
					value.put("reserve_text", cursor.getString(cursor.getColumnIndex("reserve_text")));
					db.insert("group_member", null, value);
				}while(cursor.moveToNext());
			}
			db.setTransactionSuccessful();
		
		}catch(Exception e){
			AppLogger.error(logTag, "initGroupMember Exception " + e.getMessage());
			migrationFailed = true;
		}finally{
			if(cursor != null)
				cursor.close();
			if(oldDb != null)
				oldDb.close();
			db.endTransaction();
		}
	}
	
	/**
	 * Copies only group_id from each old group_list row, and like the other steps reports failure
	 * only through migrationFailed.
	 */
	private void migrateGroupList(SQLiteDatabase db)
	{
		SQLiteDatabase oldDb = null;
		Cursor cursor = null;
		
		try{		
			db.beginTransaction();
		
			oldDb = GroupDBHelper.getInstance(context).getReadableDatabase();
			cursor = oldDb.query("group_list", null, null, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
				ContentValues value = null;
				do{
					value = new ContentValues();
					value.put("group_id", cursor.getLong(cursor.getColumnIndex("group_id")));
					db.insert("group_list", null, value);
				}while(cursor.moveToNext());
			}
			db.setTransactionSuccessful();
		
		}catch(Exception e){
			AppLogger.error(logTag, "initGroupList Exception " + e.getMessage());
			migrationFailed = true;
		}finally{
			if(cursor != null)
				cursor.close();
			if(oldDb != null)
				oldDb.close();
			db.endTransaction();
		}
		
	}
	
	/**
	 * IF NOT EXISTS lets each create method run again on an existing database; any error is logged
	 * and swallowed, so onCreate moves on to the next step.
	 */
	public void createGroupInfoTable(SQLiteDatabase db)
	{
		AppLogger.debug(logTag, "createGroupInfoTable");
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS group_info (_id INTEGER PRIMARY KEY,group_id INTEGER DEFAULT 0,group_name TEXT,group_describe TEXT,group_member_count INTEGER DEFAULT 0,group_creator INTEGER DEFAULT 0," +
					"group_create_time INTEGER DEFAULT 0,group_update_time INTEGER DEFAULT 0,group_accept_time INTEGER DEFAULT 0,group_status INTEGER DEFAULT 0,group_invitor_id INTEGER DEFAULT 0," +
					"reserve_int_one INTEGER DEFAULT 0,reserve_int_two INTEGER DEFAULT 0,reserve_text_one TEXT,reserve_text_two TEXT)");
		}catch(Exception e){
			AppLogger.error(logTag, "createGroupInfoTable Error " + e.getMessage());
		}
	}
	
	public void createGroupMemberTable(SQLiteDatabase db)
	{
		AppLogger.debug(logTag, "createGroupMemberTable");
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS group_member (_id INTEGER PRIMARY KEY,member_gid INTEGER DEFAULT 0,member_uid INTEGER DEFAULT 0," +
					"reserve_int INTEGER DEFAULT 0,reserve_text TEXT)");
		}catch(Exception e){
		
			AppLogger.error(logTag, "createGroupMemberTable Error " + e.getMessage());
			
		}
	}
	
	/**
	 * CREATE TRIGGER needs group_member to exist already, which is why onCreate calls this after
	 * createGroupMemberTable.
	 */
	public void createGroupTriggerTable(SQLiteDatabase db)
	{
		AppLogger.debug(logTag, "createGroupTriggerTable");
		try{
			db.execSQL("CREATE TRIGGER IF NOT EXISTS member_update_group_mcount_on_insert AFTER INSERT ON group_member " +
					"BEGIN UPDATE group_info SET group_member_count = " +
					"(SELECT COUNT(group_member._id) FROM group_member " +
					"LEFT JOIN group_info ON group_info.group_id = member_gid " +
					"WHERE member_gid = new.member_gid " +
					") " +
					"WHERE group_info.group_id = new.member_gid; END;");
		}catch(Exception e){
				
			AppLogger.error(logTag, "createGroupTriggerTable Error " + e.getMessage());
			
		}
	}
	
	public void createGroupListTable(SQLiteDatabase db)
	{
		AppLogger.debug(logTag, "createGroupListTable");
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS group_list (_id INTEGER PRIMARY KEY,group_id INTEGER DEFAULT 0)");
		}catch(Exception e){	
			AppLogger.error(logTag, "createGroupListTable Error " + e.getMessage());
		}
	}

	/**
	 * Called by the base helper when the database has no version yet; the tables and trigger come
	 * first so the migration inserts have targets and fire the trigger.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createGroupInfoTable(db);
		createGroupMemberTable(db);
		createGroupTriggerTable(db);
		createGroupListTable(db);
		migrateOldDatabase(db);
	}

	/**
	 * Declared final and only logs, so opening a file with a higher version leaves its schema as
	 * it is instead of throwing.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		AppLogger.debug(logTag, "onDowngrade oldVersion:"  + oldVersion + " newVersion:"  + newVersion);
		
	}
	
	/**
	 * Only logs; version 1 has no upgrade steps.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.debug(logTag, "onUpgrade oldVersion:"  + oldVersion + " newVersion:"  + newVersion);
	}

}
