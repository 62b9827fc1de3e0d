/*
 * Opens tt_sns.db through a UserDbContext built from the user id, at schema version 1, and creates
 * the same five tables as SnsDataBase. On first creation it copies data from the tt_sns.db file
 * found through TTApp.appContext. Each table is copied in its own transaction on the new database
 * and read through a fresh SnsDataBase helper. A shared flag records whether any copy failed, and
 * the source file is deleted only when all five succeeded. Later opens do no migration, since
 * onCreate runs only when the opened file has no version yet.
 */
package com.quararex.tt.sns.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.TTApp;
import com.quararex.tt.chat.database.UserDbContext;
import com.quararex.tt.util.AppLogger;

import java.io.File;

public class TTSnsDatabase extends SQLiteOpenHelper
{
	static String databaseName = "tt_sns.db";
	/**
	 * Kept at 1, so an existing file never reaches onUpgrade; a stored value above 1 goes through
	 * onDowngrade instead.
	 */
	static int databaseVersion = 1;
	String tag = "TTSnsDatabase";
	/**
	 * Holds the context as passed in, not the UserDbContext wrapper, so each migrate step builds
	 * SnsDataBase on it to read the source data.
	 */
	Context context = null;
	/**
	 * Set by any failing migrate step and reset at the start of each migration; it decides whether
	 * the source file is deleted.
	 */
	boolean migrateFailed = false;

	public TTSnsDatabase(Context ctx, long userId)
	{
		// The file is resolved through a UserDbContext built from ctx and userId rather than ctx
		// itself; SnsDataBase uses ctx directly for the same file name.
		super(new UserDbContext(ctx, userId), databaseName, null,
				databaseVersion);
		this.context = ctx;
	}

	private void createWeiboInfoTable(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "createWeiboInfoTable");
		// The schema matches SnsDataBase, so the copy loops can put each source column into a
		// column of the same name.
		String createTable = "CREATE TABLE IF NOT EXISTS weibo_info(WeiboId Text ,Data Text, Time INTEGER);";
		try
		{
			db.execSQL(createTable);
		} catch (Exception e)
		{
			AppLogger.error(tag, "createWeiboInfoTable Error " + e.getMessage());
		}
	}

	private void createWeiboListTable(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "createWeiboListTable");
		String createTable = "CREATE TABLE IF NOT EXISTS weibo_list(Imid INTEGER ,WeiboId Text);";
		try
		{
			db.execSQL(createTable);
		} catch (Exception e)
		{
			AppLogger.error(tag,
					"createWeiboListTable Error " + e.getMessage());
		}
	}

	private void createFeedInfoTable(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "createFeedInfoTable");
		String createTable = "CREATE TABLE IF NOT EXISTS feed_info(FeedId Text ,Data Text, Time INTEGER);";
		try
		{
			db.execSQL(createTable);
		} catch (Exception e)
		{
			AppLogger.error(tag, "createFeedInfoTable Error " + e.getMessage());
		}
	}

	private void createWeiboCreateTable(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "createWeiboCreateTable");
		String createTable = "CREATE TABLE IF NOT EXISTS weibo_create(Id INTEGER PRIMARY KEY,Data Text);";
		try
		{
			db.execSQL(createTable);
		} catch (Exception e)
		{
			AppLogger.error(tag, "createFeedInfoTable Error " + e.getMessage());
		}
	}

	private void createWeiboCommentTable(SQLiteDatabase db)
	{
		AppLogger.debug(tag, "createWeiboCommentTable");
		String createTable = "CREATE TABLE IF NOT EXISTS weibo_comment(Id INTEGER PRIMARY KEY,Data Text);";
		try
		{
			db.execSQL(createTable);
		} catch (Exception e)
		{
			AppLogger.error(tag, "createFeedInfoTable Error " + e.getMessage());
		}
	}

	/**
	 * The old file is looked up through TTApp.appContext rather than the per-user context. When it
	 * exists, each table is copied and the file is deleted only when every copy succeeded.
	 */
	private void migrateOldDatabase(SQLiteDatabase db)
	{
		File oldDatabasePath = TTApp.appContext.getDatabasePath(databaseName);
		if (oldDatabasePath.exists())
		{
			// Reset before the copies so that only failures from this run decide the deletion
			// below.
			migrateFailed = false;
			migrateWeiboInfo(db);
			migrateWeiboList(db);
			migrateFeedInfo(db);
			migrateWeiboCreate(db);
			migrateWeiboComment(db);

			// Clear old database
			if (!migrateFailed)
			{
				// Once the file is deleted, a later migration finds nothing and skips copying.
				oldDatabasePath.delete();
			}
		}
	}

	private void migrateWeiboInfo(SQLiteDatabase db)
	{
		SQLiteDatabase tmp = null;
		Cursor c = null;

		try
		{
			db.beginTransaction();

			// getReadableDatabase on SnsDataBase may first upgrade the source: a file at version 1
			// gains weibo_comment before this query, which lets migrateWeiboComment read that
			// table later.
			tmp = new SnsDataBase(context).getReadableDatabase();
			// Reads all columns and all rows; an empty source table leaves nothing to insert and
			// still commits.
			c = tmp.query("weibo_info", null, null, null, null, null, null);
			if (c != null && c.getCount() > 0)
			{
				if (c.moveToFirst())
				{
					do
					{
						ContentValues value = new ContentValues();
						value.put("WeiboId",
								c.getString(c.getColumnIndex("WeiboId")));
						value.put("Data", c.getString(c.getColumnIndex("Data")));
						// Time is read and written as a long, so no value is cut to int during the
						// copy.
						value.put("Time", c.getLong(c.getColumnIndex("Time")));

						// insert returns -1 instead of throwing when a row fails, so such a row is
						// skipped without setting migrateFailed.
						db.insert("weibo_info", null, value);
					} while (c.moveToNext());
				}
			}

			// Reached only when the loop finishes; an exception skips it, so endTransaction does
			// not commit the rows copied into this table.
			db.setTransactionSuccessful();
		} catch (Exception e)
		{
			AppLogger
					.error(tag, "initWeiboInfo Exception " + e.getMessage());
			// One failing table marks the whole migration as failed, which keeps the source file
			// on disk.
			migrateFailed = true;
		} finally
		{
			if (c != null)
			{
				c.close();
				c = null;
			}
			// The source database is opened and closed once per table, not shared across the five
			// steps.
			if (tmp != null)
			{
				tmp.close();
				tmp = null;
			}

			// Runs even on failure, so the transaction begun above is always ended.
			db.endTransaction();
		}
	}

	private void migrateWeiboList(SQLiteDatabase db)
	{
		SQLiteDatabase tmp = null;
		Cursor c = null;

		try
		{
			db.beginTransaction();

			tmp = new SnsDataBase(context).getReadableDatabase();
			c = tmp.query("weibo_list", null, null, null, null, null, null);
			if (c != null && c.getCount() > 0)
			{
				if (c.moveToFirst())
				{
					do
					{
						ContentValues value = new ContentValues();
						// Imid is copied as a long.
						value.put("Imid", c.getLong(c.getColumnIndex("Imid")));
						value.put("WeiboId",
								c.getString(c.getColumnIndex("WeiboId")));

						db.insert("weibo_list", null, value);
					} while (c.moveToNext());
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e)
		{
			AppLogger
					.error(tag, "initWeiboList Exception " + e.getMessage());
			migrateFailed = true;
		} finally
		{
			if (c != null)
			{
				c.close();
				c = null;
			}
			if (tmp != null)
			{
				tmp.close();
				tmp = null;
			}

			db.endTransaction();
		}
	}

	private void migrateFeedInfo(SQLiteDatabase db)
	{
		SQLiteDatabase tmp = null;
		Cursor c = null;

		try
		{
			db.beginTransaction();

			tmp = new SnsDataBase(context).getReadableDatabase();
			c = tmp.query("feed_info", null, null, null, null, null, null);
			if (c != null && c.getCount() > 0)
			{
				if (c.moveToFirst())
				{
					do
					{
						ContentValues value = new ContentValues();
						value.put("FeedId",
								c.getString(c.getColumnIndex("FeedId")));
						value.put("Data", c.getString(c.getColumnIndex("Data")));
						value.put("Time", c.getLong(c.getColumnIndex("Time")));

						db.insert("feed_info", null, value);
					} while (c.moveToNext());
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e)
		{
			AppLogger
					.error(tag, "initFeedInfo Exception " + e.getMessage());
			migrateFailed = true;
		} finally
		{
			if (c != null)
			{
				c.close();
				c = null;
			}
			if (tmp != null)
			{
				tmp.close();
				tmp = null;
			}

			db.endTransaction();
		}
	}

	private void migrateWeiboCreate(SQLiteDatabase db)
	{
		SQLiteDatabase tmp = null;
		Cursor c = null;

		try
		{
			db.beginTransaction();

			tmp = new SnsDataBase(context).getReadableDatabase();
			c = tmp.query("weibo_create", null, null, null, null, null, null);
			if (c != null && c.getCount() > 0)
			{
				if (c.moveToFirst())
				{
					do
					{
						ContentValues value = new ContentValues();
						// Id keeps its source value, so the INTEGER PRIMARY KEY numbers in the new
						// table match the old ones.
						value.put("Id", c.getLong(c.getColumnIndex("Id")));
						value.put("Data", c.getString(c.getColumnIndex("Data")));

						db.insert("weibo_create", null, value);
					} while (c.moveToNext());
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e)
		{
			AppLogger.error(tag,
					"initWeiboCreate Exception " + e.getMessage());
			migrateFailed = true;
		} finally
		{
			if (c != null)
			{
				c.close();
				c = null;
			}
			if (tmp != null)
			{
				tmp.close();
				tmp = null;
			}

			db.endTransaction();
		}
	}

	private void migrateWeiboComment(SQLiteDatabase db)
	{
		SQLiteDatabase tmp = null;
		Cursor c = null;

		try
		{
			db.beginTransaction();

			tmp = new SnsDataBase(context).getReadableDatabase();
			c = tmp.query("weibo_comment", null, null, null, null, null, null);
			if (c != null && c.getCount() > 0)
			{
				if (c.moveToFirst())
				{
					do
					{
						ContentValues value = new ContentValues();
						// Id keeps its source value here too.
						value.put("Id", c.getLong(c.getColumnIndex("Id")));
						value.put("Data", c.getString(c.getColumnIndex("Data")));

						db.insert("weibo_comment", null, value);
					} while (c.moveToNext());
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e)
		{
			AppLogger.error(tag,
					"initWeiboComment Exception " + e.getMessage());
			migrateFailed = true;
		} finally
		{
			if (c != null)
			{
				c.close();
				c = null;
			}
			if (tmp != null)
			{
				tmp.close();
				tmp = null;
			}

			db.endTransaction();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Tables are created before migrateOldDatabase because the copy steps insert into them.
		createWeiboInfoTable(db);
		createWeiboListTable(db);
		createFeedInfoTable(db);
		createWeiboCreateTable(db);
		createWeiboCommentTable(db);

		// Migrate old database
		migrateOldDatabase(db);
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
	}

}
