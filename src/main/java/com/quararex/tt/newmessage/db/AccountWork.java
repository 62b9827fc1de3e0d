/*
 * Keeps one cached account profile in a static field and syncs it with the single-row account_info
 * table. loadAccountInfo fills the cache from the table, saveAccountInfo replaces both the cache
 * and the row, and clearAccountInfo empties both. Every method takes the class lock, so a copy
 * made by getAccountInfo never sees a half-written profile. Each call opens its own
 * AccountDatabaseHelper and closes it before returning.
 */
package com.quararex.tt.newmessage.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.thirdauth.data.ThirdAuthDataProvider;
import com.quararex.tt.util.AppLogger;

public class AccountWork {
	static String TAG = "TTAccountWork";
	/**
	 * Shared cache that all four methods read or replace, and only while holding the
	 * AccountWork.class lock.
	 */
	static ContactProfile accountInfo = new ContactProfile();

	public synchronized static void loadAccountInfo() {
		AppLogger.debug(TAG, "init");

		Cursor cursor = null;
		// 2: open the account database readable
		AccountDatabaseHelper db = new AccountDatabaseHelper("account_info",
				TTApp.appContext, 2);
		try {
			cursor = db.query((String[]) null);
			// Loads only when there is exactly one row. With zero rows or several rows, the cache
			// keeps its previous values.
			if (cursor != null && cursor.getCount() == 1) {
				if (cursor.moveToFirst()) {
					if (accountInfo == null)
						accountInfo = new ContactProfile();

					// Columns are read by position because the projection is null. Index 0 maps to
					// uid, 1 to createTime, and so on up to 15, which maps to avatarUrl, in the
					// same order that saveAccountInfo writes them.
					accountInfo.uid = cursor.getLong(0);
					accountInfo.createTime = cursor.getLong(1);
					accountInfo.updateTime = cursor.getLong(2);

					accountInfo.remark = cursor.getString(3);
					accountInfo.gender = (byte) cursor.getShort(4);
					accountInfo.birthYear = cursor.getInt(5);
					accountInfo.birthMonth = (byte) cursor.getShort(6);
					accountInfo.birthDay = (byte) cursor.getShort(7);
					accountInfo.signature = cursor.getString(8);
					accountInfo.alias = cursor.getString(9);
					accountInfo.givenName = cursor.getString(10);
					accountInfo.familyName = cursor.getString(11);

					// A stored value of 1 becomes true, and any other value becomes false.
					accountInfo.verified = (cursor.getShort(12) == 1) ? true
							: false;

					accountInfo.legacyTime = cursor.getLong(13);
					accountInfo.legacyFlag = (cursor.getShort(14) == 1) ? true
							: false;

					accountInfo.avatarUrl = cursor.getString(15);
				}
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "init Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			// Runs even after an exception, so the helper is released on every path.
			db.close();
		}

	}

	public synchronized static boolean saveAccountInfo(
			ContactProfile contactProfile) {
		boolean ret = false;
		// The cache is replaced by the caller's object before the write. It therefore holds the
		// new profile even if the insert below fails, and later changes the caller makes to that
		// object also show up in the cache.
		accountInfo = contactProfile;
		// 1: open the account database writable
		AccountDatabaseHelper db = new AccountDatabaseHelper("account_info",
				TTApp.appContext, 1);
		try {
			db.beginTransaction();
			// The where clause "1" matches every row. Deleting everything before the insert keeps
			// the table at one row, which is what loadAccountInfo expects.
			db.delete("1");

			ContentValues values = new ContentValues();
			// Each field is stored under the column name given here. For example, uid goes into
			// SndaId, createTime into TelNum and avatarUrl into PassWord, and loadAccountInfo
			// reads them back by position.
			values.put("SndaId",
					Long.valueOf(accountInfo.uid));
			values.put("TelNum",
					Long.valueOf(accountInfo.createTime));
			values.put("Imid",
					Long.valueOf(accountInfo.updateTime));
			values.put("Name", accountInfo.remark);
			values.put("Sex",
					Byte.valueOf(accountInfo.gender));
			values.put("Year",
					Integer.valueOf(accountInfo.birthYear));
			values.put("Month",
					Byte.valueOf(accountInfo.birthMonth));
			values.put("Day",
					Byte.valueOf(accountInfo.birthDay));
			values.put("Sign", accountInfo.signature);
			values.put("Country", accountInfo.alias);
			values.put("Province", accountInfo.givenName);
			values.put("City", accountInfo.familyName);
			values.put("RegisterStatus",
					Boolean.valueOf(accountInfo.verified));
			values.put("WeiboId", accountInfo.legacyTime);
			values.put("WeiboVerified",
					Boolean.valueOf(accountInfo.legacyFlag));
			values.put("PassWord", accountInfo.avatarUrl);

			ret = db.insert(values);

			// This is reached whenever insert did not throw, even when it returned false.
			// endTransaction in the finally block then commits the delete; after an exception it
			// rolls it back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.error(TAG, "setAccountInfo Exception " + e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}

		AppLogger.debug(TAG, "setAccountInfo " + ret);
		return ret;
	}

	/**
	 * Returns a new ContactProfile filled with copyFrom, rather than the cached object. The copy is
	 * taken under the class lock, and authMap is fetched again on every call.
	 */
	public static ContactProfile getAccountInfo() {
		ContactProfile info = new ContactProfile();
		synchronized (AccountWork.class) {
			info.copyFrom(accountInfo);
		}
		info.authMap = ThirdAuthDataProvider.getAll();

		return info;
	}

	public synchronized static void clearAccountInfo() {
		// The cache is reset before the delete, so it ends up empty even when the delete throws.
		accountInfo = new ContactProfile();

		// 1: open the account database writable
		AccountDatabaseHelper db = new AccountDatabaseHelper("account_info",
				TTApp.appContext, 1);
		try {
			db.delete("1");

		} catch (Exception e) {
			AppLogger.error(TAG, " ClearAll " + e.getMessage());
		} finally {
			db.close();
		}
	}

}
