/*
 * Opens the tt_sns.db file through the context it is given and keeps its schema at version 2. A
 * fresh file gets all five tables in onCreate. A file at version 1 gains only weibo_comment in
 * onUpgrade, because the other four tables already exist there. Each table step logs and swallows
 * its own SQL error, so one failed CREATE does not stop the rest, and downgrades only log.
 */
package com.quararex.tt.sns.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.util.AppLogger;

public class SnsDataBase extends SQLiteOpenHelper
{
	static String databaseName = "tt_sns.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, so each
	 * new step needs its own case below.
	 */
	static int databaseVersion = 2;
	String tag = "SnsDataBase";

	public SnsDataBase(Context ctx)
	{
		super(ctx, databaseName, null, databaseVersion);
	}

	private void createWeiboInfoTable(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "createWeiboInfoTable");
		// IF NOT EXISTS lets the same call run on a file that already has the table without
		// raising an error.
		String createTable = "CREATE TABLE IF NOT EXISTS weibo_info(WeiboId Text ,Data Text, Time INTEGER);";
		try {
			db.execSQL(createTable);
		} catch (Exception e) {
			AppLogger.error(tag, "createWeiboInfoTable Error " + e.getMessage());
		}
	}
	
	private void createWeiboListTable(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "createWeiboListTable");
		String createTable = "CREATE TABLE IF NOT EXISTS weibo_list(Imid INTEGER ,WeiboId Text);";
		try {
			db.execSQL(createTable);
		} catch (Exception e) {
			AppLogger.error(tag, "createWeiboListTable Error " + e.getMessage());
		}
	}
	
	private void createFeedInfoTable(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "createFeedInfoTable");
		String createTable = "CREATE TABLE IF NOT EXISTS feed_info(FeedId Text ,Data Text, Time INTEGER);";
		try {
			db.execSQL(createTable);
		} catch (Exception e) {
			AppLogger.error(tag, "createFeedInfoTable Error " + e.getMessage());
		}
	}
	
	private void createWeiboCreateTable(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "createWeiboCreateTable");
		String createTable = "CREATE TABLE IF NOT EXISTS weibo_create(Id INTEGER PRIMARY KEY,Data Text);";
		try {
			db.execSQL(createTable);
		} catch (Exception e) {
			AppLogger.error(tag, "createFeedInfoTable Error " + e.getMessage());
		}
	}
	
	private void createWeiboCommentTable(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "createWeiboCommentTable");
		String createTable = "CREATE TABLE IF NOT EXISTS weibo_comment(Id INTEGER PRIMARY KEY,Data Text);";
		try {
			db.execSQL(createTable);
		} catch (Exception e) {
			AppLogger.error(tag, "createFeedInfoTable Error " + e.getMessage());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "onCreate");
		createWeiboInfoTable(db);
		createWeiboListTable(db);
		createFeedInfoTable(db);
		createWeiboCreateTable(db);
		createWeiboCommentTable(db);
	}

	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion,
			int newVersion)
	{
		AppLogger.debug(tag, "onDowngrade oldVersion:" + oldVersion
				+ " newVersion:" + newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		AppLogger.debug(tag, "onUpgrade oldVersion:" + oldVersion
				+ " newVersion:" + newVersion);
		
		// Only a file at version 1 gets work here; any other old version falls to default and
		// nothing is created.
		switch (oldVersion) {
		case 1:
			//创建微博评论Schema
			createWeiboCommentTable(db);
			break;

		default:
			break;
		}
	}
	

}
