/*
 * Keeps the linked third-party accounts, one per auth type, in a static in-memory map that mirrors
 * the third_auth table. init loads the table into the map. Update, remove and clear change the map
 * first and the table second, so the map reflects the call even when the database write fails.
 * getAll hands out a copy, so callers cannot change the cache through it.
 */
package com.quararex.tt.thirdauth.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.db.AccountDatabaseHelper;
import com.quararex.tt.thirdauth.api.ThirdAuthAccount;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.util.AppLogger;

import java.util.HashMap;

public class ThirdAuthDataProvider {
	
	/**
	 * Maps ThirdAuthType to ThirdAuthAccount; a later put for the same type replaces the earlier
	 * account.
	 */
	static HashMap cache = new HashMap();

	/**
	 * Reads columns by position: type name, third-party id, then nickname. Existing cache entries
	 * stay unless a row replaces them for the same type. An exception, such as a stored name that
	 * is no enum constant, stops loading at that row and is logged.
	 */
	public static void init() {
		AppLogger.debug("ThirdAuthDataProvider", "init");
		Cursor c = null;
		AccountDatabaseHelper db = null;

		db = new AccountDatabaseHelper("third_auth", TTApp.appContext, 2);
		try {
			c = db.query(null);
			if (c != null && c.getCount() > 0) {
					if (c.moveToFirst()) {
						do {
							ThirdAuthType type = ThirdAuthType.valueOf(c.getString(0));
							if(type==null) {
								continue;
							}
							
							String thirdid = c.getString(1);
							String thirdnick = c.getString(2);
							ThirdAuthAccount account = new ThirdAuthAccount(thirdid,thirdnick);
							cache.put(type, account);
						} while (c.moveToNext());
					}
			}
			
		} catch (Exception e) {
			AppLogger.error("ThirdAuthDataProvider",
					"init Exception " + e.getMessage());
		} finally {
			// The cursor and helper are closed on every path; the cursor is closed only if query
			// returned one.
			if (c != null)
				c.close();
			db.close();
		}
	}

	/**
	 * Returns true only when at least one row was deleted. The cache entry is removed first, even
	 * if the delete fails or finds nothing; a null type returns false and touches nothing.
	 */
	public static boolean removeThirdId(ThirdAuthType type) {
		AppLogger.debug("ThirdAuthDataProvider", "removeThirdId " + type);
		boolean ok = false;
		if (type == null)
			return ok;
		cache.remove(type);
		AccountDatabaseHelper db = null;

		db = new AccountDatabaseHelper("third_auth",
				TTApp.appContext, 1);
		// The condition compares the type column with the enum name, for example type =
		// 'QQ_AUTH_TYPE'.
		StringBuilder selection = new StringBuilder("type");
		selection.append(" = '").append(type.toString()).append("'");
		try {
			int newdelete = db.delete(selection.toString());

			if (newdelete > 0)
				ok = true;

			if (!ok) {
				AppLogger.error("ThirdAuthDataProvider",
						"removeThirdId _delete failed");
			}
		} catch (Exception e) {
			AppLogger.error("ThirdAuthDataProvider",
					"removeThirdId Exception " + e.getMessage());
		} finally {
			db.close();
		}
		return ok;
	}

	/**
	 * Upserts the account for a type inside a transaction: existing rows for the type are updated,
	 * otherwise one row is inserted. A null type or id returns false without touching the cache or
	 * table; a null nickname is accepted.
	 */
	public static boolean updateThirdId(ThirdAuthType type, String thirdId, String thirdnick) {
		AppLogger.debug("ThirdAuthDataProvider", "updateThirdId " + type + " id = " +thirdId);
		if (type == null || thirdId==null) {
			return false;
		}
		cache.put(type, new ThirdAuthAccount(thirdId,thirdnick));
		AccountDatabaseHelper db = null;
		boolean update = true;
		Cursor c = null;
		db = new AccountDatabaseHelper("third_auth", TTApp.appContext, 1);
		try {
			
			db.beginTransaction();
			ContentValues values = new ContentValues();
			
			values.put("type", type.toString());				
			values.put("thirdid", thirdId);
			values.put("thirdnick", thirdnick);
			
			StringBuilder selection = new StringBuilder("type").append(" = '").append(type.toString()).append("'");
			c = db.query(null, selection.toString(), null);
			if (c != null && c.getCount() > 0) {
				// The boolean from updateRows or insert becomes the return value unchanged.
				update = db.updateRows(selection.toString(), values);
			} else {		
				update = db.insert(values);
			}
			if (c != null) {
				c.close();
				c = null;
			}
			// The transaction is marked successful only when no exception was thrown before this
			// point, even if update is false.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.error("ThirdAuthDataProvider",
					"updateThirdId Exception " + e.getMessage());
			update = false;
		} finally {
			// On success the cursor was already closed and set to null, so this close only runs
			// after an exception.
			if (c != null)
				c.close();
			// endTransaction runs before close on every path, including after an exception.
			db.endTransaction();
			db.close();
		}
		AppLogger.debug("ThirdAuthDataProvider", "updateThirdId " + update);
		return update;
	}
	
	/**
	 * Returns a shallow copy: the map is new, but its ThirdAuthAccount objects are shared with the
	 * cache.
	 */
	public static HashMap getAll() {
		HashMap result = new HashMap();      
		result.putAll(cache);
		return result;
	}
	
	public static void clearAll() {
		AppLogger.debug("ThirdAuthDataProvider", "ClearAll");
		// The cache is emptied before the database is touched, so it stays empty even if the
		// delete throws.
		cache.clear();
		AccountDatabaseHelper db = null;

		db = new AccountDatabaseHelper("third_auth",
				TTApp.appContext, 1);
		try {
			// The selection "1" is a condition that holds for every row.
			db.delete("1");
		}catch (Exception e) {
			AppLogger.error("ThirdAuthDataProvider", " ClearAll " + e.getMessage());
		}finally {
			db.close();
		}
	}
}
