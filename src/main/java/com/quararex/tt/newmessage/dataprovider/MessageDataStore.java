/*
 * Keeps an in-memory cache of user records keyed by local id, backed by the friend_info table,
 * plus a side map of status and level values that arrive for users not yet cached. init loads
 * every row into the cache. updateUserInfo merges pending values, upserts rows through writeUsers
 * and then refreshes the cache through saveUsers. The category field is a bit set of sources:
 * writes OR new bits in, removeUserFlag clears bits and deletes the row once none remain, and
 * writeUsers skips users whose bits are all zero. init, clear, writeUsers and removeUserInfo take
 * the class lock before the userInfoMap monitor.
 */
package com.quararex.tt.newmessage.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.RemarkDao;
import com.quararex.tt.newmessage.account.UserInfoModule;
import com.quararex.tt.newmessage.account.FavDao;
import com.quararex.tt.newmessage.db.UserDbHelper;
import com.quararex.tt.newmessage.event.FriendEvents;
import com.quararex.tt.newmessage.packet2.ItemPage;
import com.quararex.tt.newmessage.packet2.ItemEntry;
import com.quararex.tt.newmessage.packet2.TypedValue2;
import com.quararex.tt.newmessage.packet2.RoutingInfo;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
* 用户信息的内存缓存及 friend_info 表的读写，按标志位区分用户来源
* 
*/
public class MessageDataStore
{
    static String TAG = "TTMakeFriendUserInfoProvider";

    /**
     * Maps a boxed Long local id (the IMId column) to its ChatMessage, so lookups must pass a
     * long; a boxed Integer key would never match.
     */
    private static HashMap   userInfoMap = new HashMap();
    /**
     * Maps a boxed Long id to a RoutingInfo holding a status or level received before that user
     * was cached; mergePending later moves these values onto the user and drops the entry.
     */
    private static HashMap   pendingMap = new HashMap();

    /**
     * Reads every friend_info row by column position into the cache, keyed by localId, so a later
     * row with the same id replaces an earlier one. TelNum is decoded here and encoded in
     * writeUsers, and flag columns map to true only when they hold exactly 1. An exception part
     * way through is only logged, leaving the rows read so far cached. The cursor and helper are
     * closed on every path.
     */
    public static synchronized void init()
    {
        AppLogger.debug(TAG, "init");
        Cursor cursor = null;
        synchronized (userInfoMap)
        {
            UserDbHelper h = new UserDbHelper("friend_info", TTApp.appContext, 2);
            try
            {
                cursor = h.query(null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            ChatMessage info = new ChatMessage();
                            info.serverMsgId = cursor.getLong(0);
                            info.uin = PhoneNumberHelper.decodeTelNum(cursor.getString(1));
                            info.localId = cursor.getLong(2);
                            info.displayName = SystemUtils.stripNewlines(cursor.getString(3));
                            info.remark = cursor.getString(8);
                            info.msgType = (byte) cursor.getShort(4);
                            info.name = cursor.getString(9);
                            info.lastName = cursor.getString(10);
                            info.firstName = cursor.getString(11);
                            info.score = cursor.getDouble(7);
                            info.birthYearOffset = (byte) cursor.getInt(5);
                            info.genderCode = (byte) cursor.getInt(6);
                            info.reserved = cursor.getInt(12);
                            info.category = cursor.getInt(13);
                            info.state = cursor.getInt(14);
                            info.timestamp = cursor.getLong(15);
                            info.starred = cursor.getShort(16) == 1;
                            info.previewText = cursor.getString(17);
                            info.summary = cursor.getString(18);

                            info.encrypted = (cursor.getInt(19) == 1);
                            info.relation = (byte) cursor.getInt(20);
                            info.visible = (cursor.getInt(21) == 1);
                            info.enabled = (cursor.getInt(22) == 1);
                            userInfoMap.put(info.localId, info);

                        } while (cursor.moveToNext());
                    }
                }

            }
            catch (Exception e)
            {
                AppLogger.error(TAG, "db_init Exception " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
                h.close();
            }

        }

    }

    public static synchronized void clear()
    {
        synchronized (userInfoMap)
        {
            userInfoMap.clear();
        }
        synchronized (pendingMap)
        {
            pendingMap.clear();
        }
    }

    /**
     * Returns null when the id is not cached; otherwise a new ChatMessage filled by copyFrom, so
     * reassigning its fields does not touch the cached entry.
     */
    public static ChatMessage getUserInfo(long imid)
    {
        ChatMessage back = null;
        synchronized (userInfoMap)
        {
            ChatMessage user = (ChatMessage) userInfoMap.get(imid);
            if (user != null)
            {
                back = new ChatMessage();
                back.copyFrom(user);
            }
        }
        return back;
    }

    public static boolean contains(long imid)
    {
        synchronized (userInfoMap)
        {
            ChatMessage user = (ChatMessage) userInfoMap.get(imid);
            return user != null;
        }
    }

    /**
     * Tests bits, not equality: with category 2, a user whose category is 3 matches (3 & 2 = 2)
     * and one whose category is 8 does not. The result holds serverMsgId values, not the local ids
     * used as map keys.
     */
    public static List getIdsByCategory(int category)
    {
        List back = new ArrayList();
        synchronized (userInfoMap)
        {
            for (Iterator it = userInfoMap.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Entry) it.next();
                ChatMessage user = (ChatMessage) entry.getValue();
                if (user != null && (user.category & category) != 0)
                    back.add(user.serverMsgId);

            }
        }
        return back;
    }

    /**
     * Sets flags on the cached user when present. Otherwise it parks the status in pendingMap,
     * creating the entry on demand, until mergePending applies it. Nothing is written to the
     * database here.
     */
    public static void updateStatus(long imid, byte status)
    {
        synchronized (userInfoMap)
        {
            ChatMessage user = (ChatMessage) userInfoMap.get(imid);
            if (user != null)
            {
                user.flags = status;
            }
            else
            {
                RoutingInfo info = (RoutingInfo) pendingMap.get(imid);
                if (info == null)
                {
                    info = new RoutingInfo();
                    pendingMap.put(imid, info);
                }
                info.status = status;
            }
        }
    }

    /**
     * A cached user is written back only when the state really changes. writeUsers is called after
     * the map block so this thread never waits for the class lock while holding the map monitor,
     * the reverse of the order init and writeUsers use. An uncached id keeps the value as a byte:
     * 200 becomes -56.
     */
    public static void setState(long imid, int state)
    {
        boolean toSave = false;
        ChatMessage user = null;
        synchronized(userInfoMap)
        {
            user = (ChatMessage) userInfoMap.get(imid);
            if (user != null)
            {
                if (user.state != state)
                {
                    user.state = state;
                    toSave = true;
                }
            }
            else
            {
                RoutingInfo info = (RoutingInfo) pendingMap.get(imid);
                if (info == null)
                {
                    info = new RoutingInfo();
                    pendingMap.put(imid, info);
                }
                info.level = (byte) state;
            }
        }

        if (user != null && toSave)
        {
            // Passing category 0 leaves the user's bits unchanged, so a cached user whose category
            // is already 0 is skipped by writeUsers and the new state is not persisted.
            writeUsers(new ChatMessage[]{user}, 0);
        }
    }

    /**
     * Returns 0 when the id is neither cached nor pending. A pending value comes back after its
     * byte truncation in setState, so a state of 300 reads back as 44.
     */
    public static int getState(long imid)
    {
        int back = 0;
        synchronized (userInfoMap)
        {
            ChatMessage user = (ChatMessage) userInfoMap.get(imid);
            if (user != null)
            {
                back = user.state;
            }
            else
            {
                RoutingInfo info = (RoutingInfo) pendingMap.get(imid);
                if (info != null)
                {
                    back = info.level;
                }
            }
        }
        return back;
    }

    /**
     * users must be non-null; null elements are skipped. Each element first gets the category bits
     * ORed in. An existing entry is updated in place through copyFrom, keeping its identity for
     * holders of the cached object. A new id stores the caller's object itself.
     */
    public static void saveUsers(ChatMessage[] users, int category)
    {
        synchronized (userInfoMap)
        {
            for (int i = 0; i < users.length; ++i)
            {
                if (users[i] != null)
                {
                    users[i].category |= category;
                    if (userInfoMap.containsKey(users[i].localId))
                    {
                        ChatMessage user = (ChatMessage) userInfoMap.get(users[i].localId);
                        user.copyFrom(users[i]);
                    }
                    else
                    {
                        userInfoMap.put(users[i].localId, users[i]);
                    }
                }
            }
        }
    }

    /**
     * Keys entries by sessionId, and a later entry with the same id replaces an earlier one.
     * mergePending looks entries up by a user's localId, so an entry is only ever merged when its
     * sessionId equals that localId.
     */
    public static void cachePending(RoutingInfo[] infos)
    {
        if (infos != null)
        {
            for (int i = 0; i < infos.length; ++i)
            {
                if (infos[i] != null)
                {
                    long tmp = infos[i].sessionId;
                    pendingMap.put(tmp, infos[i]);
                }

            }
        }
    }

    /**
     * Same as the array form, but a null list throws instead of being ignored.
     */
    public static void cachePending(List infos)
    {
        for (Iterator i = infos.iterator(); i.hasNext();)
        {
            RoutingInfo info = (RoutingInfo) i.next();
            if (info != null)
            {
                long tmp = info.sessionId;
                pendingMap.put(tmp, info);
            }

        }
    }

    /**
     * users must be non-null. A matched pending entry is applied once through fillFromStatus and
     * then removed, so a second call with the same users changes nothing.
     */
    public static void mergePending(ChatMessage[] users)
    {
        for (int i = 0; i < users.length; ++i)
        {
            if (users[i] != null)
            {
                RoutingInfo info = (RoutingInfo) pendingMap.get(users[i].localId);
                if (info != null)
                {
                    users[i].fillFromStatus(info);
                    pendingMap.remove(users[i].localId);
                }
            }
        }
    }

    /**
     * Pending values are merged first so they reach both the database row and the cache.
     * writeUsers ORs category into each user before saveUsers ORs it again; the second OR leaves
     * the bits unchanged.
     */
    public static void updateUserInfo(ChatMessage[] userInfoArray, int category)
    {
        AppLogger.debug(TAG, "updateUserInfo");
        if (userInfoArray == null)
        {
            AppLogger.error(TAG, "userInfoArray == null");
        }
        else
        {
            mergePending(userInfoArray);
            writeUsers(userInfoArray, category);
            saveUsers(userInfoArray, category);
        }
    }

    /**
     * Works on a copy from getUserInfo. With category 3 and nFlag 1, the result 2 is written back
     * through updateUserInfo. With category 1 and nFlag 1, the result 0 deletes the row, while
     * saveUsers copies the zero-category copy into the cached entry, which stays in the map.
     */
    public static void removeUserFlag(long uImid, int nFlag)
    {
        AppLogger.debug(TAG, "delUserInfo uImid = " + uImid + " nFlag = " + nFlag);
        ChatMessage user = getUserInfo(uImid);
        if (user != null)
        {
            user.category &= (~nFlag);
            if (user.category == 0)
            {
                removeUserInfo(uImid);
                saveUsers(new ChatMessage[]{user}, 0);
            }

            else
            {
                updateUserInfo(new ChatMessage[]{user}, user.category);
            }
        }
    }

    /**
     * Null or empty input is only logged. Otherwise each id is handled independently by
     * removeUserFlag, and ids that are not cached are skipped silently.
     */
    public static void removeUserFlags(long[] uImids, int nFlag)
    {
        if (uImids == null || uImids.length == 0)
        {
            AppLogger.error(TAG, "delUserInfo size 0");
            return;
        }
        AppLogger.debug(TAG, "delUserInfo size = " + uImids.length + " nFlag = " + nFlag);

        for (int i = 0; i < uImids.length; i++)
        {
            removeUserFlag(uImids[i], nFlag);
        }
    }

    /**
     * Pushes every locally stored remark to UserInfoModule with code 1, the code that pairs with a
     * remark here and in updateRemark. A key that is not a decimal number throws
     * NumberFormatException and stops the loop.
     */
    public static void syncRemarks()
    {
    	Map remarks = RemarkDao.getAllRemarks();
    	if(remarks != null)
    	{
    		for(Iterator it = remarks.entrySet().iterator(); it.hasNext();)
            {
    			Entry entry = (Entry)it.next();
    			String imid = (String)entry.getKey();
    			String remark = (String)entry.getValue();
    			UserInfoModule.getInstance().sendUpdateRemark(Long.parseLong(imid), remark, (byte) 1, false);
            }
    	}
    }

    /**
     * Pushes every locally stored favorite flag with code 2 and a null remark, mirroring
     * updateFavorite. Non-numeric keys throw as in syncRemarks.
     */
    public static void syncFavorites()
    {
    	Map favs = FavDao.loadAll();
    	if(favs != null)
    	{
    		for(Iterator it = favs.entrySet().iterator(); it.hasNext();)
            {
    			Entry entry = (Entry)it.next();
    			String imid = (String)entry.getKey();
    			Boolean favorite = (Boolean)entry.getValue();
    			UserInfoModule.getInstance().sendUpdateRemark(Long.parseLong(imid), null, (byte) 2, favorite);
            }
    	}
    }

    /**
     * The remark lives in the summary field. When the user is cached, remark must be non-null or
     * equals throws. Only a changed value is persisted with bit 2 and sent to the search index.
     * UserInfoModule and FriendEvents are notified on every call, even for an uncached or
     * unchanged user.
     */
    public static void updateRemark(long imid, String remark)
    {
    	boolean modified = false;
    	ChatMessage user = null;
        synchronized (userInfoMap)
        {
        	user  = (ChatMessage) userInfoMap.get(imid);
            if(user != null && !remark.equals(user.summary))
            {
            	user.summary = remark;
            	modified = true;
            }
        }

        if(user != null && modified)
        {
        	ChatMessage[] users = {user};
            writeUsers(users, 2);
            SearchRequests.sendUpdateUsers(users);
        }
    	UserInfoModule.getInstance().sendUpdateRemark(imid, remark, (byte) 1, false);
    	FriendEvents.sendTextMessage(imid, remark);
    }

    /**
     * The favorite flag is stored in the encrypted field, which writeUsers saves as the Favorite
     * column. Unlike updateRemark, an uncached id returns at once with no notification. Returning
     * inside the block releases the monitor.
     */
    public static void updateFavorite(long imid, boolean favorite)
    {
    	boolean modified = false;
    	ChatMessage user = null;
    	synchronized (userInfoMap)
        {
    		user = (ChatMessage) userInfoMap.get(imid);
    		if(user != null)
    		{
    			if(favorite != user.encrypted)
        		{
    				user.encrypted = favorite;
    				modified = true;
        		}
    		}
    		else
    		{
    			return;
    		}
        }

    	if(user != null && modified)
    	{
    		 writeUsers(new ChatMessage[]{user}, 2);
    	}
    	// Sends the cached value, which equals favorite whether or not it changed.
    	UserInfoModule.getInstance().sendUpdateRemark(imid, null, (byte) 2, user.encrypted);
    	FriendEvents.notifyChecked(imid, favorite);
    }

    /**
     * Looks up by map key. Only a cached user is changed, and bit 8 is added to its category.
     * onlineState has no column in writeUsers, so it lives only in memory. When write is false,
     * score and lastActiveTime reach the database only with the next write of this user.
     */
    public static void updateExtraInfo(long uin, int onlineState, double score, int lastActiveTime, boolean write)
    {
    	boolean modified = false;
    	ChatMessage user = null;
        synchronized (userInfoMap)
        {
        	user = (ChatMessage) userInfoMap.get(uin);
            if(user != null)
            {
            	user.onlineState = onlineState;
            	user.score = score;
            	user.reserved = lastActiveTime;
            	user.category |= 8;
            	modified = true;
            }
        }

    	if(user != null && modified && write)
    	{
    		writeUsers(new ChatMessage[]{user}, 8);
    	}
    }
    
    /**
     * Applies server entries per item: type 1 sets the remark only when RemarkDao holds none for
     * that id and the text differs. Type 2 can only set the favorite flag to true, and only when
     * FavDao has no record, so a server value never clears it. Changed users are written with bit
     * 2, cached and sent to search. When itemCount is 0, nothing is written.
     */
    public static void updateUserRemark(ItemPage contents)
    {
    	AppLogger.debug(TAG, "updateUserRemark");
		List users = new ArrayList();
    	ItemEntry[] itemsAses = contents.items;
		if(contents.itemCount != 0)
		{
			for(int i = 0; i < itemsAses.length ; ++i)
			{
				boolean update = false;
				if(itemsAses[i] != null)
				{
					ChatMessage user = UserInfoModule.getInstance().getUserInfo(itemsAses[i].id);
					if(user != null 
							&& itemsAses[i].entries != null 
							&& itemsAses[i].count > 0)
					{
						AppLogger.debug(TAG, "friendinfo id =" + user.localId + "remark:" + user.summary);
						// count bounds this loop, so it must not exceed the length of entries.
						for(int k = 0; k < itemsAses[i].count ;++k)
						{
							if(itemsAses[i].entries[k] == null)
								continue;
							TypedValue2 entry = itemsAses[i].entries[k];
							// 备注
							if(entry.type == 1)
							{
								// 本地已有备注时不使用服务器返回的备注
								if(!RemarkDao.hasRemark(itemsAses[i].id)
										&& entry.stringValue != null 
										&& !entry.stringValue.equals(user.summary))
								{
									user.summary = entry.stringValue;
									update = true;
								}
							}
							// 收藏
							else if(entry.type == 2)
							{
								if(!FavDao.contains(itemsAses[i].id) && entry.byteValue == 1)
								{
									user.encrypted = true;
									update = true;
								}
							}
						}
					}
					if(update)
					{
						users.add(user);
					}
				}
			}
			// Runs even when no item changed, in which case writeUsers opens and commits an empty
			// transaction and the search update gets an empty array.
			ChatMessage[] updatedUsers = new ChatMessage[users.size()];
			users.toArray(updatedUsers);
			MessageDataStore.writeUsers(updatedUsers, 2);
			MessageDataStore.saveUsers(updatedUsers, 2);
			SearchRequests.sendUpdateUsers(updatedUsers);
		}
    }

    /**
     * Linear scan that returns the cached instance itself, not a copy, so changes made by the
     * caller alter the cache. If several users share a uin, which one is found depends on HashMap
     * iteration order.
     */
    public static ChatMessage findByUin(long uin)
    {
        ChatMessage ret = null;
        synchronized (userInfoMap)
        {
            for (Iterator it = userInfoMap.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Entry) it.next();
                ChatMessage user = (ChatMessage) entry.getValue();
                if (user != null && user.uin == uin)
                {
                    ret = user;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same scan as findByUin, returning 0 when no cached user has that uin.
     */
    public static long findLocalIdByUin(long uin)
    {
        long ret = 0;
        synchronized (userInfoMap)
        {
            for (Iterator it = userInfoMap.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Entry) it.next();
                ChatMessage user = (ChatMessage) entry.getValue();
                if (user != null && user.uin == uin)
                {
                    ret = user.localId;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Copies only the map, so its values are the cached ChatMessage objects and not copies.
     */
    public static HashMap snapshot()
    {
        HashMap ret;
        synchronized (userInfoMap)
        {
            ret = new HashMap();
            ret.putAll(userInfoMap);
        }
        return ret;
    }

    /**
     * Upserts every non-null user inside one transaction. category is ORed into the caller's
     * objects, which changes the cache when they are cached instances. A user whose resulting
     * category is 0 gets no row. A failed insert or update only makes the result false; the loop
     * goes on. setTransactionSuccessful is reached only when no exception was thrown.
     */
    public static synchronized boolean writeUsers(ChatMessage[] userInfoArray, int category)
    {
        boolean result = true;
        synchronized (userInfoMap)
        {
            UserDbHelper db = new UserDbHelper("friend_info", TTApp.appContext, 1);
            Cursor cursor = null;
            try
            {
                db.beginTransaction();

                for (int j = 0; j < userInfoArray.length; j++)
                {
                    if (userInfoArray[j] != null)
                    {
                        AppLogger.debug(TAG, "db_updateUserInfo " + userInfoArray[j].localId);
                        ContentValues values = new ContentValues();
                        userInfoArray[j].category |= category;

                        values.put("SndaId", userInfoArray[j].serverMsgId);
                        values.put("TelNum", PhoneNumberHelper.encodeTelNum(String.valueOf(userInfoArray[j].uin)));
                        values.put("IMId", userInfoArray[j].localId);
                        values.put("Name", userInfoArray[j].displayName);
                        values.put("Sex", userInfoArray[j].msgType);
                        values.put("Age", userInfoArray[j].birthYearOffset);
                        values.put("Horoscope", userInfoArray[j].genderCode);
                        values.put("Distance", userInfoArray[j].score);
                        values.put("Signature", userInfoArray[j].remark);
                        values.put("Country", userInfoArray[j].name);
                        values.put("Province", userInfoArray[j].lastName);
                        values.put("City", userInfoArray[j].firstName);
                        values.put("LastActiveTime", userInfoArray[j].reserved);
                        values.put("Flag", userInfoArray[j].category);
                        values.put("Relation", userInfoArray[j].state);
                        values.put("WeiboId", userInfoArray[j].timestamp);
                        values.put("WeboVerified", userInfoArray[j].starred);
                        values.put("TelName", userInfoArray[j].previewText);
                        values.put("Remark", userInfoArray[j].summary);

                        values.put("Favorite", userInfoArray[j].encrypted ? 1 : 0);
                        values.put("Type", userInfoArray[j].relation);
                        values.put("RevMsg", userInfoArray[j].visible ? 1 : 0);
                        values.put("NotifyMsg", userInfoArray[j].enabled ? 1 : 0);

                        // Existence is checked per user by IMId: for example localId 42 runs the
                        // query "IMId = 42", inserting when no row comes back and updating
                        // otherwise.
                        if (userInfoArray[j].category != 0)
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.append("IMId = ").append(userInfoArray[j].localId);
                            cursor = db.query(null, sb.toString(), null);
                            if (cursor == null || cursor.getCount() <= 0)
                                result &= db.insert(values);
                            else
                                result &= db.updateRows(sb.toString(), values);
                            if (cursor != null)
                            {
                                cursor.close();
                                cursor = null;
                            }
                        }
                    }
                }

                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                result = false;
                AppLogger.error(TAG, "db_updateUserInfo Exception " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
                db.endTransaction();
                db.close();
            }
        }

        AppLogger.debug(TAG, "db_updateUserInfo " + result);
        return result;

    }

    /**
     * Deletes rows whose IMId matches and returns false when none were deleted or an exception
     * occurred. The in-memory cache is left as it is.
     */
    public static synchronized boolean removeUserInfo(long uImid)
    {
        AppLogger.debug(TAG, "removeUserInfo uImid = " + uImid);
        boolean result = true;
        UserDbHelper db = new UserDbHelper("friend_info", TTApp.appContext, 1);
        StringBuilder sb = new StringBuilder();
        sb.append("IMId = ").append(uImid);
        try
        {
            int id = db.delete(sb.toString());
            if (id <= 0)
            {
                result = false;
            }

            if (!result)
            {
                AppLogger.error(TAG, "removeUserInfo _delete failed");
            }
        }
        catch (Exception e)
        {
            result = false;
            AppLogger.error(TAG, "db_delUserInfo Exception " + e.getMessage());
        }
        finally
        {
            db.close();
        }
        return result;

    }

}
