/*
 * Defines the SQLite schema for account data: account_info, friend_info, single-column IMId lists
 * (friend, black, public and two sns lists), vote_info and third_auth. onCreate builds every table
 * at the current version, and onUpgrade replays only the migrations that come after the stored
 * version. Each statement is wrapped so that an SQL error is logged, not thrown. Creation and
 * upgrade therefore run on past any single failure.
 */
package com.quararex.tt.newmessage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.util.AppLogger;

public class TTAccountDatabase extends SQLiteOpenHelper {

	static String ACCOUNT_DATABASE_NAME = "tt_account.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
	 * next open, so each bump needs a matching case in onUpgrade.
	 */
	static int ACCOUNT_DATABASE_VERSION = 8; 
	String TAG = "TTAccountDatabase";
	public TTAccountDatabase(Context context) {
		super(context,ACCOUNT_DATABASE_NAME,null,ACCOUNT_DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when no database file exists, creating every table directly in its current
		// form with no migrations.
		createAccountTable(db);
		createFriendInfoTable(db);
		createFriendListTable(db);
		createBlackListTable(db);
		createPublicListTable(db);
		createVoteInfoTable(db);
		createSnsBlackListTable(db);
		createSnsNoSeeListTable(db);
		createThirdAuthTable(db);
	}
	public void createAccountTable(SQLiteDatabase db){
	AppLogger.debug(TAG, "createAccountTable");
		try{
		// The table has no primary key, so the table itself does not stop duplicate rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS account_info" +
				"(SndaId INTEGER ," +
				"TelNum INTEGER ," +
				"Imid INTEGER ," +
				"Name Text ," +
				"Sex INTEGER ," +
				"Year INTEGER ," +
				"Month INTEGER ," +
				"Day INTEGER ," +
				"Sign Text ," +
				"Country Text ," +
				"Province Text ," +
				"City Text ," +
				"RegisterStatus INTEGER," +
				"WeiboId INTEGER," +
				"WeiboVerified INTEGER," +
				"PassWord Text"+
				");");
		}catch(Exception e){
			AppLogger.error(TAG, "createAccountTable Error " + e.getMessage());
		}
	}
	public void createFriendInfoTable(SQLiteDatabase db){
		AppLogger.debug(TAG, "createFriendInfoTable");
		try{
			// The DEFAULT clauses fill Type, RevMsg and NotifyMsg for rows inserted without them.
			db.execSQL("CREATE TABLE IF NOT EXISTS friend_info" +
				"(SndaId INTEGER ," +
				"TelNum Text,"+
				"IMId INTEGER, " +
				"Name Text, " +
				"Sex TINYINT," +
				"Age TINYINT," +
				"Horoscope TINYINT," +
				"Distance DOUBLE," +
				"Signature Text," +
				"Country Text," +
				"Province Text," +
				"City Text," +
				"LastActiveTime INTEGER," +
				"Flag INTEGER," +
				"Relation INTEGER," +
				"WeiboId INTEGER," +
				"WeboVerified INTEGER," +
				"TelName Text," +
				"Remark Text," +
				"Favorite TINYINT," +
				"Type INTEGER DEFAULT 0," +
				"RevMsg TINYINT DEFAULT 1," +
				"NotifyMsg TINYINT DEFAULT 1" +
				");"
				);
		} catch (Exception e) {
			AppLogger.error(TAG, "createFriendInfoTable Error " + e.getMessage());
		}
	}
	public void createFriendListTable(SQLiteDatabase db){
		AppLogger.debug(TAG, "createFriendListTable");
		try{
		// The list tables hold bare IMId values with no key or uniqueness, so duplicate IDs are
		// possible unless callers prevent them.
		db.execSQL("CREATE TABLE IF NOT EXISTS friend_list" +
				"(IMId INTEGER" +
				");"
				);
		}catch (Exception e) {
			AppLogger.error(TAG, "createFriendListTable Error " + e.getMessage());
		}
	}
	public void createBlackListTable(SQLiteDatabase db){
		AppLogger.debug(TAG, "createBlackList");
		try{
		db.execSQL("CREATE TABLE IF NOT EXISTS black_list" +
				"(IMId INTEGER" +
				");"
				);
		}catch (Exception e) {
			AppLogger.error(TAG, "createBlackList table " + e.getMessage());
		}
	}
	public void createPublicListTable(SQLiteDatabase db){
		AppLogger.debug(TAG, "createPublicListTable");
		try{
		db.execSQL("CREATE TABLE IF NOT EXISTS public_list" +
				"(IMId INTEGER" +
				");"
				);
		}catch (Exception e) {
			AppLogger.error(TAG, "createBlackList table " + e.getMessage());
		}
	}
 
	public void createSnsBlackListTable(SQLiteDatabase db){
		AppLogger.debug(TAG, "createSnsBlackListTable");
		try{
		db.execSQL("CREATE TABLE IF NOT EXISTS sns_blacklist" +
				"(IMId INTEGER" +
				");"
				);
		}catch (Exception e) {
			AppLogger.error(TAG, "createSnsBlackListTable table " + e.getMessage());
		}
	}
	public void createThirdAuthTable(SQLiteDatabase db){
		AppLogger.debug(TAG, "createThirdAuthTable");
		try{
			// All three columns are text, including the ID.
			db.execSQL("CREATE TABLE IF NOT EXISTS third_auth" +
					"(type Text, thirdid Text, thirdnick Text" +
					");"
					);
		}catch (Exception e) {
			AppLogger.error(TAG, "createThirdAuthTable table " + e.getMessage());
		}
	}
	
	public void createSnsNoSeeListTable(SQLiteDatabase db){
		AppLogger.debug(TAG, "createSnsNoSeeListTable");
		try{
		db.execSQL("CREATE TABLE IF NOT EXISTS sns_noseelist" +
				"(IMId INTEGER" +
				");"
				);
		}catch (Exception e) {
			AppLogger.error(TAG, "createSnsNoSeeListTable table " + e.getMessage());
		}
	}
	public void createVoteInfoTable(SQLiteDatabase db){
		AppLogger.debug(TAG, "createVoteInfoTable");
		try{
		db.execSQL("CREATE TABLE IF NOT EXISTS vote_info" +
				"(IMId INTEGER," +
				"VoteStartTime INTEGER," +
				"VoteEndTime INTEGER," +
				"CanVote TINYINT," +
				"LastVoteTime INTEGER," +
				"LastCheckTime INTEGER," +
				"VoteTip Text" +
				");"
				);
		}catch (Exception e) {
			AppLogger.error(TAG, "createVoteInfoTable table " + e.getMessage());
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.debug(TAG, "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
		// each case falls through so all later migrations are applied
		switch (oldVersion) {
		case 1:
			addTelName(db);
		case 2:
			addPassWord(db);
		case 3:
			addRemark(db);
		case 4:
			addFavorite(db);
		case 5:
			// IF NOT EXISTS makes rerunning creation on an existing table a no-op.
			createPublicListTable(db);			
			addPublicInfo(db);
			createVoteInfoTable(db);
		case 6:
			createSnsBlackListTable(db);
			createSnsNoSeeListTable(db);
		case 7:
			createThirdAuthTable(db);
		default:
			break;
		}
	}

	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.debug(TAG, "onDowngrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
	}
	private void addTelName(SQLiteDatabase db) {
		try {
			// ALTER TABLE fails if the column already exists; the error is logged and the upgrade
			// goes on.
			db.execSQL("ALTER TABLE friend_info ADD COLUMN TelName Text;");
		} catch (Exception e) {
			AppLogger.error(TAG, "addTelName " + e.getMessage());
		}			
	}
	private void addPassWord(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE account_info ADD COLUMN PassWord Text;");
		} catch (Exception e) {
			AppLogger.error(TAG, "addPassWord " + e.getMessage());
		}			
	}
	private void addRemark(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE friend_info ADD COLUMN Remark Text;");

		} catch (Exception e) {
			AppLogger.error(TAG, "addRemark " + e.getMessage());
		}			
	}
	private void addFavorite(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE friend_info ADD COLUMN Favorite TINYINT;");

		} catch (Exception e) {
			AppLogger.error(TAG, "addFavorite " + e.getMessage());
		}			
	}
	private void addPublicInfo(SQLiteDatabase db) {
		try {
			// The three columns share one try block, so if one ALTER fails, the ones after it do
			// not run.
			db.execSQL("ALTER TABLE friend_info ADD COLUMN Type INTEGER;");
			db.execSQL("ALTER TABLE friend_info ADD COLUMN RevMsg TINYINT DEFAULT 1;");
			db.execSQL("ALTER TABLE friend_info ADD COLUMN NotifyMsg TINYINT DEFAULT 1;");

		} catch (Exception e) {
			AppLogger.error(TAG, "addPublicInfo " + e.getMessage());
		}			
	}
}
