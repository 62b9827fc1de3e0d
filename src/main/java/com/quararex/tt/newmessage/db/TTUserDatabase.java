/*
 * Creates and seeds a per-user SQLite database named tt_user.db. On first creation, onCreate
 * builds seven tables and then copies rows into them from same-named tables of the account
 * database, each table read through an AccountDatabaseHelper opened readable. Every copy runs in
 * its own transaction on the new database and reads the source columns by position. Version
 * changes are only logged.
 */
package com.quararex.tt.newmessage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.TTApp;
import com.quararex.tt.chat.database.UserDbContext;
import com.quararex.tt.friendmsg.dataprovider.AbstractDbTable;
import com.quararex.tt.util.AppLogger;

public class TTUserDatabase extends SQLiteOpenHelper {
	static String databaseName = "tt_user.db";
	static int databaseVersion = 1;
	String logTag = "TTUserDatabase";

	/**
	 * The context handed to SQLiteOpenHelper is a UserDbContext built from imId, so the file is
	 * located through that wrapper rather than through context directly.
	 */
	public TTUserDatabase(Context context, long imId) {
		super(new UserDbContext(context, imId), databaseName, null, databaseVersion);
	}

	/**
	 * Copies every friend_info row of the account database into this database's friend_info.
	 * Source columns 0 to 22 are mapped by position onto the named columns, in the order
	 * createFriendInfoTable declares them.
	 */
	private void initUserInfo(SQLiteDatabase db) {
		Cursor cursor = null;
		// 2: open the account database readable
		AbstractDbTable table = new AccountDatabaseHelper("friend_info", TTApp.appContext, 2);
		try {
			// SQLiteOpenHelper already runs onCreate inside a transaction, so this one is nested.
			// Ending it without setTransactionSuccessful, after an exception, marks the outer
			// transaction failed, and all of onCreate's work is rolled back.
			db.beginTransaction();

			cursor = table.query((String[]) null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						ContentValues values = new ContentValues();
						values.put("SndaId", cursor.getLong(0));
						values.put("TelNum", cursor.getString(1));
						values.put("IMId", cursor.getLong(2));
						values.put("Name", cursor.getString(3));
						values.put("Sex", (byte) cursor.getShort(4));
						values.put("Age", (byte) cursor.getInt(5));
						values.put("Horoscope", (byte) cursor.getInt(6));
						values.put("Distance", cursor.getDouble(7));
						values.put("Signature", cursor.getString(8));
						values.put("Country", cursor.getString(9));
						values.put("Province", cursor.getString(10));
						values.put("City", cursor.getString(11));
						values.put("LastActiveTime", cursor.getInt(12));
						values.put("Flag", cursor.getInt(13));
						values.put("Relation", cursor.getInt(14));
						values.put("WeiboId", cursor.getLong(15));
						values.put("WeboVerified", cursor.getShort(16));
						values.put("TelName", cursor.getString(17));
						values.put("Remark", cursor.getString(18));
						values.put("Favorite", cursor.getInt(19));
						values.put("Type", (byte) cursor.getInt(20));
						values.put("RevMsg", cursor.getInt(21));
						values.put("NotifyMsg", cursor.getInt(22));

						// SQLiteDatabase.insert returns -1 on a failed row instead of throwing. A
						// single bad row is therefore skipped, and the remaining rows are still
						// committed.
						db.insert("friend_info", null, values);

					} while (cursor.moveToNext());
				}
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			AppLogger.error(logTag, "initUserInfo Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			// Closes the source table before ending the transaction on the target database. The
			// finally block does this on both the success path and the exception path.
			table.close();
			db.endTransaction();
		}
	}

	/**
	 * Copies column 0 of each row of tableName in the account database into the IMId column of the
	 * same-named table here. It is used for every single-column list table.
	 */
	private void initUserList(SQLiteDatabase db, String tableName) {
		Cursor cursor = null;
		// 2: open the account database readable
		AbstractDbTable table = new AccountDatabaseHelper(tableName, TTApp.appContext, 2);
		try {
			db.beginTransaction();

			cursor = table.query((String[]) null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						ContentValues values = new ContentValues();
						values.put("IMId", cursor.getLong(0));

						db.insert(tableName, null, values);

					} while (cursor.moveToNext());
				}
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			AppLogger.error(logTag, "initUserList " + tableName + " Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			table.close();
			db.endTransaction();
		}

	}

	private void initFriendList(SQLiteDatabase db) {
		initUserList(db, "friend_list");
	}

	private void initBlackList(SQLiteDatabase db) {
		initUserList(db, "black_list");
	}

	private void initPublicList(SQLiteDatabase db) {
		initUserList(db, "public_list");
	}

	/**
	 * Copies the seven vote_info columns by position. CanVote is read as a short, and the rest are
	 * read as long values or text.
	 */
	private void initVoteInfo(SQLiteDatabase db) {
		Cursor cursor = null;
		// 2: open the account database readable
		AbstractDbTable table = new AccountDatabaseHelper("vote_info", TTApp.appContext, 2);
		try {
			db.beginTransaction();

			cursor = table.query((String[]) null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						ContentValues values = new ContentValues();
						values.put("IMId", cursor.getLong(0));
						values.put("VoteStartTime", cursor.getLong(1));
						values.put("VoteEndTime", cursor.getLong(2));
						values.put("CanVote", cursor.getShort(3));
						values.put("LastVoteTime", cursor.getLong(4));
						values.put("LastCheckTime", cursor.getLong(5));
						values.put("VoteTip", cursor.getString(6));

						db.insert("vote_info", null, values);

					} while (cursor.moveToNext());
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.error(logTag, "initVoteInfo Exception " + e.getMessage());

		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			table.close();
			db.endTransaction();
		}
	}

	private void initSnsBlackList(SQLiteDatabase db) {
		initUserList(db, "sns_blacklist");
	}

	private void initSnsNoSeeList(SQLiteDatabase db) {
		initUserList(db, "sns_noseelist");
	}

	/**
	 * Runs the seven copies in sequence, each in its own nested transaction.
	 */
	private void initAllTables(SQLiteDatabase db) {
		initUserInfo(db);
		initFriendList(db);
		initBlackList(db);
		initPublicList(db);
		initVoteInfo(db);
		initSnsBlackList(db);
		initSnsNoSeeList(db);
	}

	/**
	 * IF NOT EXISTS makes a repeated call harmless. Errors are logged and swallowed, so onCreate
	 * continues with the next table.
	 */
	public void createFriendInfoTable(SQLiteDatabase db) {
		AppLogger.debug(logTag, "createFriendInfoTable");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS friend_info" + "("
					+ "SndaId INTEGER" + " " + "," + "TelNum Text" + "," + "IMId INTEGER"
					+ ", " + "Name Text" + ", " + "Sex TINYINT"
					+ "," + "Age TINYINT" + "," + "Horoscope TINYINT"
					+ "," + "Distance DOUBLE" + "," + "Signature Text"
					+ "," + "Country Text" + "," + "Province Text"
					+ "," + "City Text" + "," + "LastActiveTime INTEGER"
					+ "," + "Flag INTEGER" + "," + "Relation INTEGER"
					+ "," + "WeiboId INTEGER" + "," + "WeboVerified INTEGER"
					+ "," + "TelName Text" + "," + "Remark Text"
					+ "," + "Favorite TINYINT" + "," + "Type INTEGER DEFAULT 0"
					+ "," + "RevMsg TINYINT DEFAULT 1" + "," + "NotifyMsg TINYINT DEFAULT 1" + ");");

		} catch (Exception e) {
			AppLogger.error(logTag, "createFriendInfoTable Error " + e.getMessage());
		}
	}

	/**
	 * The list tables have only an IMId column and no key, so duplicate IDs are kept.
	 */
	public void createFriendListTable(SQLiteDatabase db) {
		AppLogger.debug(logTag, "createFriendListTable");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS friend_list("
					+ "IMId INTEGER"
					+ ");");

		} catch (Exception e) {
			AppLogger.error(logTag, "createFriendListTable Error " + e.getMessage());
		}
	}

	public void createBlackListTable(SQLiteDatabase db) {
		AppLogger.debug(logTag, "createBlackList");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS black_list("
					+ "IMId INTEGER"
					+ ");");

		} catch (Exception e) {
			AppLogger.error(logTag, "createBlackList table " + e.getMessage());
		}
	}

	public void createPublicListTable(SQLiteDatabase db) {
		AppLogger.debug(logTag, "createPublicListTable");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS public_list("
					+ "IMId INTEGER"
					+ ");");

		} catch (Exception e) {
			AppLogger.error(logTag, "createBlackList table " + e.getMessage());
		}
	}

	public void createVoteInfoTable(SQLiteDatabase db) {
		AppLogger.debug(logTag, "createVoteInfoTable");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS vote_info("
					+ "IMId INTEGER"
					+ "," + "VoteStartTime INTEGER"
					+ "," + "VoteEndTime INTEGER"
					+ "," + "CanVote TINYINT"
					+ "," + "LastVoteTime INTEGER"
					+ "," + "LastCheckTime INTEGER"
					+ "," + "VoteTip Text"
					+ ");");

		} catch (Exception e) {
			AppLogger.error(logTag, "createVoteInfoTable table " + e.getMessage());
		}
	}

	public void createSnsBlackListTable(SQLiteDatabase db) {
		AppLogger.debug(logTag, "createSnsBlackListTable");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS sns_blacklist("
					+ "IMId INTEGER"
					+ ");");

		} catch (Exception e) {
			AppLogger.error(logTag, "createSnsBlackListTable table " + e.getMessage());
		}
	}

	public void createSnsNoSeeListTable(SQLiteDatabase db) {
		AppLogger.debug(logTag, "createSnsNoSeeListTable");
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS sns_noseelist("
					+ "IMId INTEGER"
					+ ");");

		} catch (Exception e) {
			AppLogger.error(logTag, "createSnsNoSeeListTable table " + e.getMessage());
		}
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file has no version yet, so the tables
	 * are seeded once per new user database. All tables are created first, because each copy
	 * inserts into an existing table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createFriendInfoTable(db);
		createFriendListTable(db);
		createBlackListTable(db);
		createPublicListTable(db);
		createVoteInfoTable(db);
		createSnsBlackListTable(db);
		createSnsNoSeeListTable(db);

		initAllTables(db);
	}

	/**
	 * The base class throws on a downgrade. This final override only logs, so a downgrade keeps
	 * the existing schema and data.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.debug(logTag, "onDowngrade oldVersion:" + oldVersion + " newVersion:" + newVersion);

	}

	/**
	 * With databaseVersion at 1, this runs only after that number is raised, and even then it
	 * changes no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.debug(logTag, "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);

	}
}
