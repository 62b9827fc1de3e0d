/*
 * Caches ContactInfo records in memory keyed by rowId and mirrors them in the friend_info table,
 * treating vipLevel as a set of flag bits stored in the Flag column. updateUserInfos is the main
 * write path: it merges any pending FriendExtra data, writes the rows, then updates the cache,
 * ORing the caller's flag into each record. deleteUserInfoFlag clears bits and drops the stored
 * row once none are left. userInfoCache is the lock for cache reads and writes, and loading,
 * saving, removal and clearing also hold the class lock.
 */
package com.quararex.tt.friend.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.friend.protocol.FriendExtra;
import com.quararex.tt.friendmsg.dataprovider.FriendDBHelper;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UserInfoProvider {
    static String TAG = "MakeFriendUserInfoProvider";

    /**
     * Keys are boxed Long rowId values; a long sndaId passed to get boxes the same way, so lookups
     * by id match the rowId read from the table.
     */
    private static HashMap userInfoCache = new HashMap();
    /**
     * FriendExtra data keyed by uin, held until applyPendingInfos finds a record whose rowId
     * matches.
     */
    private static HashMap pendingInfoCache = new HashMap();

    public static ContactInfo getUserInfo(long sndaId) {
		synchronized (userInfoCache) {
			// Returns a copy or null, so callers can edit the result without affecting the cached
			// entry until they pass it back through updateUserInfos or cacheUserInfos.
			ContactInfo info = (ContactInfo) userInfoCache.get(sndaId);
			ContactInfo infocopy = null;
			if (info != null) {
				infocopy = new ContactInfo();
				infocopy.copyFrom(info);
			}
			return infocopy;
		}
	}

	public synchronized static void loadUserInfos() {
		Cursor cursor = null;
		AppLogger.debug(TAG, "init");
		synchronized (userInfoCache) {
			FriendDBHelper dbHelperInfo = new FriendDBHelper("friend_info",
					TTApp.appContext, 2);
			try {
				cursor = dbHelperInfo.query(null);
				// A missing or empty table simply returns and leaves the cache as it was.
				if (cursor == null || cursor.getCount() <= 0
						|| !cursor.moveToFirst())
					return;
				// Rows are added on top of what is already cached: a loaded key replaces the
				// cached object, and other cached keys are kept.
				do {
					ContactInfo info = new ContactInfo();
					// Fields map to differently named columns in saveUserInfos (tag to FDistance,
					// remark to FSignature, alias to FCountry), and these positional reads must
					// stay in step with that column order.
					info.rowId = cursor.getLong(0);
					info.userId = cursor.getLong(1);
					info.firstName = cursor.getString(2);
					info.remark = cursor.getString(7);
					info.gender = (byte)cursor.getShort(3);
					info.alias = cursor.getString(8);
					info.surname = cursor.getString(9);
					info.givenName = cursor.getString(10);
					info.tag = cursor.getString(6);
					info.ageGroup = (byte) cursor.getInt(4);
					info.zodiac = (byte) cursor.getInt(5);
					info.level = cursor.getInt(11);
					info.vipLevel = cursor.getInt(12);
					info.groupCount = cursor.getInt(13);
					info.lastContact = cursor.getLong(14);
					// A stored 1 reads as true; anything else reads as false.
					info.starred = cursor.getShort(15) == 1;
					userInfoCache.put(info.rowId, info);
				} while (cursor.moveToNext());
			} catch (Exception e) {
				AppLogger
						.error(TAG,
								(new StringBuilder())
										.append("db_init Exception ")
										.append(e.getMessage()).toString());
				return;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbHelperInfo.close();
			}
		}
	}

	public static void deleteUserInfoFlag(long sndaId, int flag) {

		AppLogger.debug(TAG, "delUserInfo uSndaId = " + sndaId + " nFlag = "
				+ flag);

		ContactInfo userInfo = getUserInfo(sndaId);
		if (userInfo == null) {
			return;
		}
		// Clears only the given bits; for example, vipLevel 6 with flag 4 gives 2, which is then
		// saved as the remaining flags.
		userInfo.vipLevel = userInfo.vipLevel & ~flag;
		// the stored record goes once no flag is left
		if (userInfo.vipLevel == 0) {
			// With no bits left, the stored row and the user's pictures are deleted, but the
			// record stays cached with vipLevel 0, so getUserInfo still returns it.
			removeUserInfo(sndaId);
			SndaTTService.mfDateProvider.deleteAllPics(sndaId);
			cacheUserInfos(new ContactInfo[] { userInfo }, 0);
		} else {
			// Passing vipLevel as the flag makes the OR in saveUserInfos change nothing, so
			// exactly the remaining bits are written.
			updateUserInfos(new ContactInfo[] { userInfo }, userInfo.vipLevel);
		}
	}

	public static void applyPendingInfos(ContactInfo infos[]) {
		// Null entries are skipped; a null array would throw here, and updateUserInfos checks for
		// it before calling.
		for (ContactInfo info:infos) {
			if (info == null) {
				continue;
			}
			FriendExtra pinfo = (FriendExtra) pendingInfoCache.get(info.rowId);

			if (pinfo != null) {
				// Each pending entry is merged once and then dropped, so it is not applied to a
				// later update.
				info.fillFromFriendExtra(pinfo);
				pendingInfoCache.remove(info.rowId);
			}
		}
	}

	public static void addPendingInfos(List infos) {
		Iterator iter = infos.iterator();
		while (iter.hasNext()) {
			FriendExtra info = (FriendExtra) iter.next();
			if (info == null)
				continue;
			long sndaId = info.uin;
			// A later entry with the same uin replaces an earlier one.
			pendingInfoCache.put(sndaId, info);
		}
	}

	public static void deleteUserInfos(long[] sndaIds, int flag) {
		int size = 0;
		if (sndaIds != null)
			size = sndaIds.length;
		// A null array counts as empty and is logged as an error.
		if (size == 0) {
			AppLogger.error(TAG, "delUserInfo size 0");
			return;
		} else {
			AppLogger.debug(TAG, "delUserInfo size = " + size + " nFlag = "
					+ flag);
		}
		for (long rowId:sndaIds) {
			// Each id goes through deleteUserInfoFlag, which starts from the cache, so ids that
			// are not cached are skipped.
			deleteUserInfoFlag(rowId, flag);
		}
	}

	public static void updateUserInfos(ContactInfo[] infos, int flag) {
		AppLogger.debug(TAG, "updateUserInfo");
		ContactInfo userInfoArray[] = infos;

		if (userInfoArray == null) {
			AppLogger.error(TAG, "userInfoArray == null");
		} else {
			// Pending data is merged first so it reaches both the table and the cache; the save
			// result is not checked, and the cache is updated either way.
			applyPendingInfos(userInfoArray);
			saveUserInfos(userInfoArray, flag);
			cacheUserInfos(userInfoArray, flag);
		}
	}

	public synchronized static void clearAll() {
		synchronized (userInfoCache) {
			// The cache is emptied first; if the table delete then fails, the rows stay stored and
			// loadUserInfos would bring them back.
			userInfoCache.clear();
		}
		FriendDBHelper dbHelper = new FriendDBHelper("friend_info",
				TTApp.appContext, 1);
		try {
			dbHelper.delete("1");
		} catch (Exception e) {
			AppLogger.error(TAG, (new StringBuilder()).append(" ClearAll ")
					.append(e.getMessage()).toString());
			return;
		} finally {
			dbHelper.close();
		}
	}

	public static void cacheUserInfos(ContactInfo infos[], int flag) {
		synchronized (userInfoCache) {
			for (int i = 0; i < infos.length; ++i) {
				// ORing the flag is idempotent, so records already flagged by saveUserInfos stay
				// the same.
				infos[i].vipLevel = infos[i].vipLevel | flag;

				if (userInfoCache.containsKey(infos[i].rowId)) {
					ContactInfo info = (ContactInfo) userInfoCache
							.get(infos[i].rowId);
					// An existing cached object is updated in place, so the key keeps the same
					// instance; a new key stores the caller's object itself.
					info.copyFrom(infos[i]);
				} else {
					userInfoCache.put(infos[i].rowId, infos[i]);
				}
			}
		}
	}

    public synchronized static boolean removeUserInfo(long sndaId)
    {
        AppLogger.debug(TAG, (new StringBuilder()).append("removeUserInfo uSndaId = ").append(sndaId).toString());
        FriendDBHelper dbHelper = new FriendDBHelper("friend_info", TTApp.appContext, 1);
        String whereClause = (new StringBuilder()).append("FSndaId = ").append(sndaId).toString();
        boolean result = false;
        try
        {
            // True only if at least one row matched; the in-memory cache is not touched here.
            result = dbHelper.delete(whereClause) > 0;
            if(!result)
                AppLogger.error(TAG, "removeUserInfo _delete failed");
        }
        catch(Exception e)
        {
            AppLogger.error(TAG, (new StringBuilder()).append("db_delUserInfo Exception ").append(e.getMessage()).toString());
        }
        finally
        {
            dbHelper.close();
        }
        return result;
    }
    public synchronized static boolean saveUserInfos(ContactInfo infos[], int flag)
    {
        ContactInfo userInfoArray[] = infos;
        boolean result = true;
        int selectionCount = 0;
        Cursor cursor = null;
        synchronized(userInfoCache)
        {
            FriendDBHelper db = new FriendDBHelper("friend_info", TTApp.appContext, 1);
            try
            {

                // All rows go in one transaction under the cache lock; an exception anywhere,
                // including from a null entry, sets result false and skips
                // setTransactionSuccessful.
                db.beginTransaction();
                selectionCount = 0;
                for(selectionCount = 0; selectionCount < userInfoArray.length; ++selectionCount)
                {
                	AppLogger.debug(TAG, "db_updateUserInfo "+userInfoArray[selectionCount].rowId);
                    ContentValues values = new ContentValues();
                    // The flag is ORed into the caller's own object, so its vipLevel changes even
                    // if the write then fails.
                    userInfoArray[selectionCount].vipLevel = userInfoArray[selectionCount].vipLevel | flag;
                    values.put("FSndaId", Long.valueOf(userInfoArray[selectionCount].rowId));
                    values.put("FIMId", Long.valueOf(userInfoArray[selectionCount].userId));
                    values.put("FName", userInfoArray[selectionCount].firstName);
                    values.put("FSex", Byte.valueOf(userInfoArray[selectionCount].gender));
                    values.put("FAge", Byte.valueOf(userInfoArray[selectionCount].ageGroup));
                    values.put("FHoroscope", Byte.valueOf(userInfoArray[selectionCount].zodiac));
                    values.put("FDistance", userInfoArray[selectionCount].tag);
                    values.put("FSignature", userInfoArray[selectionCount].remark);
                    values.put("FCountry", userInfoArray[selectionCount].alias);
                    values.put("FProvince", userInfoArray[selectionCount].surname);
                    values.put("FCity", userInfoArray[selectionCount].givenName);
                    values.put("FLastActiveTime", Integer.valueOf(userInfoArray[selectionCount].level));
                    values.put("Flag", Integer.valueOf(userInfoArray[selectionCount].vipLevel));
                    values.put("FRelation", Integer.valueOf(userInfoArray[selectionCount].groupCount));
                    values.put("FWeiboId", Long.valueOf(userInfoArray[selectionCount].lastContact));
                    values.put("FIsVerified", Boolean.valueOf(userInfoArray[selectionCount].starred));
                    // Records with no flag bits are not written; for example, vipLevel 0 with flag
                    // 0 produces no row.
                    if(userInfoArray[selectionCount].vipLevel != 0)
                    {
                        String selection = (new StringBuilder()).append("FSndaId = ").append(userInfoArray[selectionCount].rowId).toString();
                        // Looks for an existing row to choose between update and insert, and
                        // result stays true only if every write succeeds.
                        cursor = db.query(((String []) (null)), selection, null);
                        if(cursor != null && cursor.getCount() > 0)
                            result &= db.updateRows(selection, values);
                        else
                            result &= db.insert(values);
                        if(cursor != null)
                        {
                            // Closed and set to null on each pass, so the finally block does not
                            // close the same cursor again.
                            cursor.close();
                            cursor = null;
                        }                        
                    }
                }
                db.setTransactionSuccessful();
            }
            catch(Exception e)
            {
                AppLogger.error(TAG, (new StringBuilder()).append("db_updateUserInfo Exception ").append(e.getMessage()).toString());
                result = false;
            }
            finally
            {
                if(cursor != null)
                    cursor.close();
                db.endTransaction();
                db.close();
            }
            AppLogger.debug(TAG, (new StringBuilder()).append("db_updateUserInfo ").append(result).toString());
			return result;
        }   
    }    
}
