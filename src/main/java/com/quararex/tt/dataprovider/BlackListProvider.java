/*
 * Keeps a list of blocked numbers and a log of intercepted calls, both in static in-memory
 * collections and in two database tables. Each change writes to its table through a DatabaseTable
 * that is closed in finally, updates the collection, and calls DataCenter.notifyDataChange(36, 0,
 * null). Lookups and counts compare numbers after normalizeNumber, so different spellings of one
 * number match. delBlackList and updateBlackList instead use the exact number passed in. Every
 * method is static synchronized on the class, but the collections are public, so access from
 * outside these methods is not covered by that lock.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;

import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BlackListProvider
{
	/**
	 * ORDER BY clause that sorts descending on call_time, the column addInterceptList fills from
	 * accountId.
	 */
	public static String sortOrder = "call_time" + " DESC";
	/**
	 * Maps each blocked number, stored as passed in and not normalized, to the NameParts it was
	 * added with.
	 */
	public static HashMap blackList = new HashMap();
	/**
	 * Holds each RawAccount recorded by addInterceptList; getInterceptCount counts matches against
	 * it.
	 */
	public static HashSet interceptList = new HashSet();

	/**
	 * Returns 0 on success, 1 for a null or "0" number, 2 if a number with the same normalized
	 * form is already listed, and 15 if the insert throws. The number is read from familyName and
	 * the optional name from givenName.
	 */
	public static synchronized int addBlackList(Context context, NameParts refInfo)
	{
		AppLogger.debug("BlackListProvider", "addBlackList");
		String userNumber = refInfo == null ? null : refInfo.familyName;
		if ((userNumber == null) || (userNumber.equals("0")))
		{
			AppLogger.error("BlackListProvider", "blacklist NULL");
			return 1;
		}

		if (isInBlackList(userNumber))
		{
			AppLogger.error("BlackListProvider", "blacklist Exist");
			return 2;
		}
		ContentValues cv = new ContentValues();
		DatabaseTable table = new DatabaseTable("ttblacklist", context, 1);
		try
		{
			cv.put("user_number", userNumber);
			if (refInfo.givenName != null)
				cv.put("user_name", refInfo.givenName);
			// The row is inserted before the map is touched, so a throwing insert leaves blackList
			// unchanged.
			table.insertRow(cv);
			blackList.put(userNumber, refInfo);
			DataCenter.notifyDataChange(36, 0, null);
			return 0;
		} catch (Exception e)
		{
			AppLogger.error("BlackListProvider", " InsertCallLog " + e.getMessage());
			return 15;
		} finally
		{
			table.closeAll();
		}
	}

	/**
	 * Builds one AccountInfo per blacklist entry, in HashMap order, which is unspecified.
	 * primaryText is the number. secondaryText is the matching contact's display name, or the
	 * stored givenName when the lookup reports contactId 0. createdTime carries the intercept
	 * count.
	 */
	public static synchronized List getBlackListDisplayList()
	{
		AppLogger.debug("BlackListProvider", "getBlackListDisplayList");
		List reList = new ArrayList();
		Iterator iter = blackList.entrySet().iterator();
		while (iter.hasNext())
		{
			AccountInfo ac = new AccountInfo();
			Map.Entry entry = (Map.Entry) iter.next();
			ac.primaryText = (String) entry.getKey();
			ContactInfo3 contactInfo = DataCenter.getContactByTelephone(ac.primaryText);
			if (contactInfo.contactId == 0)
			{
				ac.secondaryText = ((NameParts) entry.getValue()).givenName;
			} else
			{
				ac.secondaryText = contactInfo.displayName;
			}
			ac.createdTime = getInterceptCount(ac.primaryText);
			reList.add(ac);
		}

		return reList;
	}

	/**
	 * An account with a null accountName gets no row, no set entry and no notification.
	 */
	public static synchronized void addInterceptList(Context context, RawAccount userNumber)
	{
		AppLogger.debug("BlackListProvider", "addInterceptList");
		if (userNumber == null)
		{
			AppLogger.error("BlackListProvider", "interceptlist NULL");
			return;
		}

		ContentValues cv = new ContentValues();
		DatabaseTable table = new DatabaseTable("ttinterceptlist", context, 1);
		try
		{
			if (userNumber.accountName != null)
			{
				cv.put("user_number", userNumber.accountName);
				cv.put("call_time", userNumber.accountId);
				table.insertRow(cv);
				interceptList.add(userNumber);
				DataCenter.notifyDataChange(36, 0, null);
				return;
			}
		} catch (Exception e)
		{
			AppLogger.error("BlackListProvider", " InsertCallLog " + e.getMessage());
			return;
		} finally
		{
			table.closeAll();
		}
	}

	/**
	 * Looks up the exact key, so a number stored in another format returns false even where
	 * isInBlackList would match.
	 */
	public static synchronized boolean delBlackList(Context context, String userNumber)
	{
		AppLogger.debug("BlackListProvider", "delBlackList userNumber = " + userNumber);
		if (userNumber == null)
		{
			AppLogger.error("BlackListProvider", "userNumber NULL");
			return false;
		}

		if (!blackList.containsKey(userNumber))
		{
			AppLogger.error("BlackListProvider", "!containsKey");
			return false;
		}

		// The map entry goes before the table delete, and a failing delete is only logged, so the
		// method still returns true while the table keeps the row.
		blackList.remove(userNumber);

		// single quotes are doubled so the number stays inside the SQL literal
		String where = "user_number = " + "\'" + userNumber.replace("'", "''") + "\'";
		DatabaseTable table = new DatabaseTable("ttblacklist", context, 1);
		try
		{
			table.deleteRows(where);
		} catch (Exception e)
		{
			AppLogger.error("BlackListProvider", " delBlackList TABLE_BLACKLIST" + e.getMessage());
		} finally
		{
			table.closeAll();
		}

		// Removes every intercept entry whose normalized number matches, using Iterator.remove so
		// the set is not changed under the loop, then deletes that entry's rows by its raw
		// accountName.
		for (Iterator localIterator = interceptList.iterator(); localIterator.hasNext();)
		{
			RawAccount tempUser = (RawAccount) localIterator.next();
			if (normalizeNumber(tempUser.accountName).equals(normalizeNumber(userNumber)))
			{
				localIterator.remove();
				String interceptWhere = "user_number = " + "\'" + tempUser.accountName.replace("'", "''") + "\'";
				DatabaseTable interceptTable = new DatabaseTable("ttinterceptlist", context, 1);
				try
				{
					interceptTable.deleteRows(interceptWhere);
				} catch (Exception e)
				{
					AppLogger.error("BlackListProvider", " delBlackList TABLE_INTERCEPTLIST" + e.getMessage());
				} finally
				{
					interceptTable.closeAll();
				}
			}
		}
		DataCenter.notifyDataChange(36, 0, null);
		return true;
	}

	/**
	 * Compares the normalized forms of every key in turn, so cost grows with the list length.
	 */
	public static synchronized boolean isInBlackList(String userNumber)
	{
		AppLogger.debug("BlackListProvider", "isInBlackList userNumber = " + userNumber);
		// normalizeNumber returns String.valueOf of a long, so the result is never null; the test
		// that matters is the one for "0".
		userNumber  = normalizeNumber(userNumber);
		if ((userNumber == null) || (userNumber.equals("0")))
		{
			AppLogger.error("BlackListProvider", "userNumber NULL");
			return false;
		}
		for (Iterator localIterator = blackList.entrySet().iterator(); localIterator.hasNext();)
		{
			Map.Entry entry = (Map.Entry) localIterator.next();
			String userNameTemp = (String) entry.getKey();
			userNameTemp  = normalizeNumber(userNameTemp);
			if (userNameTemp.equals(userNumber))
			{
				AppLogger.warn("BlackListProvider", "isInBlackList true");
				return true;
			}
		}
		AppLogger.debug("BlackListProvider", "isInBlackList false");
		return false;
	}

	/**
	 * Returns zero when no intercept entry matches.
	 */
	private static synchronized int getInterceptCount(String userNumber)
	{
		AppLogger.debug("BlackListProvider", "getInterceptCount");
		int addCount = 0;
		for (Iterator localIterator = interceptList.iterator(); localIterator.hasNext();)
		{
			RawAccount tempUser = (RawAccount) localIterator.next();
			if (normalizeNumber(tempUser.accountName).equals(normalizeNumber(userNumber)))
			{
				addCount += 1;
			}
		}
		return addCount;
	}
	
	/**
	 * Updates the row for the exact number, then replaces the map entry. The map gets the entry
	 * whether or not a row matched.
	 */
	public static synchronized void updateBlackList(Context context, NameParts refInfo)
	{
		AppLogger.debug("BlackListProvider", "updateBlackList");
		String userNumber = refInfo == null ? null : refInfo.familyName;
		if ((userNumber == null) || (userNumber.equals("0")))
		{
			AppLogger.error("BlackListProvider", "blacklist NULL");
			return;
		}

		ContentValues cv = new ContentValues();
		DatabaseTable table = new DatabaseTable("ttblacklist", context, 1);
		try
		{
			cv.put("user_number", userNumber);
			if (refInfo.givenName != null)
				cv.put("user_name", refInfo.givenName);
			table.updateRows("user_number=" + "\'" + userNumber.replace("'", "''") + "\'", cv);
			blackList.remove(userNumber);
			blackList.put(userNumber, refInfo);
			DataCenter.notifyDataChange(36, 0, null);
			return;
		} catch (Exception e)
		{
			AppLogger.error("BlackListProvider", " InsertCallLog " + e.getMessage());
			return;
		} finally
		{
			table.closeAll();
		}
	}
	
	/**
	 * Both sides of every number comparison in this class pass through here, so any formats that
	 * phoneNumberToLong maps to the same long compare equal.
	 */
	private static synchronized String normalizeNumber(String number)
	{
		//获取归一化号码 
		return String.valueOf(DataUtil.phoneNumberToLong(number));
	}
	
}
