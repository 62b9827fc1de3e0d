/*
 * Defines the schema of friend.db at version 6 through SQLiteOpenHelper, which calls onCreate for
 * a new file and onUpgrade when the stored version is lower. onCreate builds all nine tables
 * through the create helpers, and onUpgrade reuses the same helpers to add the tables each older
 * version lacks. Each helper uses CREATE TABLE IF NOT EXISTS and logs rather than throws on error,
 * so running it against an existing table changes nothing.
 */
package com.quararex.tt.friendmsg.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.util.AppLogger;

public class FriendDataBase extends SQLiteOpenHelper {

	static int FRIEND_DATABASE_VERSION = 6;
	static String FRIEND_DATABASE_NAME = "friend.db";
	static int mOldVersion = 0;
	String LOG_TAG = "FriendDataBase";

	FriendDataBase(Context ctx) {
		super(ctx, FRIEND_DATABASE_NAME, null, FRIEND_DATABASE_VERSION);
	}

	/**
	 * Overriding replaces the SQLiteOpenHelper default, which throws on a downgrade; here the call
	 * is only logged and the existing tables are kept as they are.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		AppLogger.debug(LOG_TAG, "onDowngrade oldVersion:" + oldVersion
				+ " newVersion:" + newVersion);
	}

	/**
	 * The create statements already include every column that onUpgrade adds later, so a fresh
	 * database needs no ALTER steps.
	 */
	@Override
	public final void onCreate(SQLiteDatabase database) {
		createFriendMessage(database);
		createFriendNearby(database);
		createFriendInfo(database);
		createYinyuanRecord(database);
		createAccountInfo(database);
		createFriendList(database);
		createFanList(database);
		createBlackList(database);
		createMiBarList(database);
	}

	/**
	 * AUTOINCREMENT keeps SQLite from reusing the FId of a deleted row.
	 */
	public final void createFriendMessage(SQLiteDatabase db) {
		AppLogger.debug(LOG_TAG, "createFriendMessage");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "friend_message"
					+ "("
					+ "FId INTEGER PRIMARY KEY AUTOINCREMENT, FSndaId INTEGER ,"
					+ "FMsgId INTEGER , FIMId INTEGER , FMsgType TINYINT, "
					+ "FSubMsgType TINYINT, FMsgContent TEXT, FMsgTimeStamp INTEGER, "
					+ "FMsgDirect TINYINT, FMsgStatus TINYINT, "
					+ "FMsgFlag TEXT" + ");");
		} catch (Exception ex) {
			AppLogger.error(LOG_TAG, "createFriendMessage table "
					+ ex.getMessage());
		}
	}

	public final void createFriendNearby(SQLiteDatabase db) {
		AppLogger.debug(LOG_TAG, "createFriendNearby");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "friend_nearby" + "("
					+ "FSndaId INTEGER ," + "FIMId INTEGER " + ");");
		} catch (Exception ex) {
			AppLogger.error(LOG_TAG,
					"createFriendNearby table " + ex.getMessage());
		}
	}

	public final void createFriendInfo(SQLiteDatabase db) {
		AppLogger.debug(LOG_TAG, "createFriendInfo");
		try {
			// Flag, FRelation, FWeiboId and FIsVerified are the columns onUpgrade adds with ALTER
			// TABLE to older friend_info tables.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "friend_info" + "("
					+ "FSndaId INTEGER ," + "FIMId INTEGER, "
					+ "FName Text, FSex TINYINT," + "FAge TINYINT,"
					+ "FHoroscope TINYINT," + "FDistance DOUBLE,"
					+ "FSignature Text," + "FCountry Text," + "FProvince Text,"
					+ "FCity Text," + "FLastActiveTime INTEGER,"
					+ "Flag INTEGER," + "FRelation INTEGER," + "FWeiboId INTEGER,"
					+ "FIsVerified INTEGER" + ");");
		} catch (Exception ex) {
			AppLogger.error(LOG_TAG, "createFriendInfo table " + ex.getMessage());
		}
	}

	public final void createYinyuanRecord(SQLiteDatabase db) {
		AppLogger.debug(LOG_TAG, "createYinyuanRecord");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "yinyuan_record"
					+ "("
					+ "FId INTEGER PRIMARY KEY AUTOINCREMENT, FSndaId INTEGER ,"
					+ "FCallTime INTEGER ," + "FCallPeriod INTEGER ,"
					+ "FCallType INTEGER ," + "FCallMissedRead INTEGER" + ");");
		} catch (Exception ex) {
			AppLogger.error(LOG_TAG, "createYinyuanRecord table "
					+ ex.getMessage());
		}
	}
	
	public final void createAccountInfo(SQLiteDatabase db) {
		AppLogger.debug(LOG_TAG, "createAccountInfo");
		try {
			// onUpgrade adds FWeiboId and FIsVerified with ALTER TABLE when the database comes
			// from version 4.
			db.execSQL("CREATE TABLE IF NOT EXISTS account_info("
					+ "SndaId INTEGER ," + "Imid INTEGER ," + "Name Text ,"
					+ "Sex INTEGER ," + "Year INTEGER ," + "Month INTEGER ,"
					+ "Day INTEGER ," + "Sign Text ," + "Country Text ,"
					+ "Province Text ," + "City Text ," + "RegisterStatus INTEGER,"
					+ "FWeiboId INTEGER," + "FIsVerified INTEGER"
					+ ");");
		} catch (Exception ex) {
			AppLogger.error(LOG_TAG, "createAccountInfo table "
					+ ex.getMessage());
		}
	}


	public final void createFriendList(SQLiteDatabase db) {
		AppLogger.debug(LOG_TAG, "createFriendListNew");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "friend_list" + "("
					+ "FSndaId INTEGER" + ");");
		} catch (Exception ex) {
			AppLogger.error(LOG_TAG,
					"createFriendList table " + ex.getMessage());
		}
	}

	public final void createFanList(SQLiteDatabase db) {
		AppLogger.debug(LOG_TAG, "createFanList");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "fan_list" + "("
					+ "FSndaId INTEGER" + ");");
		} catch (Exception ex) {
			AppLogger.error(LOG_TAG, "createFanList table " + ex.getMessage());
		}
	}

	public final void createBlackList(SQLiteDatabase db) {
		AppLogger.debug(LOG_TAG, "createBlackList");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "black_list" + "("
					+ "FSndaId INTEGER" + ");");
		} catch (Exception ex) {
			AppLogger
					.error(LOG_TAG, "createBlackList table " + ex.getMessage());
		}
	}

	public final void createMiBarList(SQLiteDatabase db) {
		AppLogger.debug(LOG_TAG, "creatMiBarList");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "mibar_list" + "("
					+ "FSndaId INTEGER" + ");");
		} catch (Exception ex) {
			AppLogger
					.error(LOG_TAG, "creatMiBarList table " + ex.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Trace for oldVersion 1: case 1 creates friend_nearby and friend_info with all their
		// columns, case 2 skips its ALTER and creates yinyuan_record, and case 3 creates
		// account_info. Case 4 rebuilds the list tables and skips both ALTER groups because their
		// conditions fail, and case 5 adds mibar_list. The create helpers catch their own
		// exceptions, so only the direct execSQL calls can reach these catch blocks.
		mOldVersion = oldVersion;

		// each step falls through to the next; the first failure stops the upgrade
		switch (oldVersion) {
		case 1:
			try {
				createFriendNearby(db);
				createFriendInfo(db);
			} catch (Exception ex) {
				AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
				break;
			}
		case 2:
			try {
				// Only a version 2 database reaches this ALTER; for version 1, friend_info was
				// just created above and already has Flag.
				if (oldVersion == 2) {
					db.execSQL("ALTER TABLE friend_info ADD COLUMN Flag INTEGER;");
				}
				createYinyuanRecord(db);
			} catch (Exception ex) {
				AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
				break;
			}
		case 3:
			try {
				createAccountInfo(db);
			} catch (Exception ex) {
				AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
				break;
			}
		case 4:
			try {
				// Dropping friend_list makes createFriendList rebuild it with the single FSndaId
				// column and discards its rows; fan_list and black_list are only created if
				// absent.
				db.execSQL("DROP TABLE IF EXISTS friend_list");
				createFriendList(db);
				createFanList(db);
				createBlackList(db);
				
				// Runs only for version 4; for lower versions case 3 has just run
				// createAccountInfo, whose statement already has these columns.
				if(oldVersion > 3)
				{
					db.execSQL("ALTER TABLE account_info ADD COLUMN FWeiboId INTEGER;");
					db.execSQL("ALTER TABLE account_info ADD COLUMN FIsVerified INTEGER;");
				}
				
				// Versions 2 to 4 get the three friend_info columns here; for version 1 the table
				// was created in case 1 with them already.
				if(oldVersion > 1)
				{
					db.execSQL("ALTER TABLE friend_info ADD COLUMN FRelation INTEGER;");
					db.execSQL("ALTER TABLE friend_info ADD COLUMN FWeiboId INTEGER;");
					db.execSQL("ALTER TABLE friend_info ADD COLUMN FIsVerified INTEGER;");
				}
			} catch (Exception ex) {
				AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
				break;
			}

		// Version 5 starts here and only adds mibar_list; a version 6 database never enters
		// onUpgrade.
		case 5:
			try {
				createMiBarList(db);
			} catch (Exception ex) {
				AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
				break;
			}
		}
	}

}
