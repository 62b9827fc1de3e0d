/*
 * Holds the in-memory friend, fan and black lists and wipes them together with their three tables,
 * then announces three empty lists through FriendEvents so listeners see the cleared state.
 */
package com.quararex.tt.friend.cache;

import com.quararex.tt.TTApp;
import com.quararex.tt.friendmsg.dataprovider.FriendDBHelper;
import com.quararex.tt.newmessage.event.FriendEvents;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class FriendListProvider {

	static String TAG = "MakeFriendUserListProvider";

	private static List friendList = new ArrayList();
	private static List fanList = new ArrayList();
	private static List blackList = new ArrayList();
	

	public synchronized static void clearAll() {
		AppLogger.debug(TAG, "ClearAll");
		synchronized (friendList) {
			friendList.clear();
		}

		synchronized (fanList) {
			fanList.clear();
		}

		synchronized (blackList) {
			blackList.clear();
		}

		// Tables are emptied after the in-memory lists and before the notification, so listeners
		// are told only once both are cleared.
		clearTable("friend_list");
		clearTable("fan_list");
		clearTable("black_list");

		FriendEvents.notifyThreeLists(new ArrayList(),
				new ArrayList(), new ArrayList());
	}
	
	public static boolean clearTable(String tableName) {
    	AppLogger.debug(TAG, "db_clear" + " " + tableName);
    	boolean result = true;
    	FriendDBHelper dbHelper = new FriendDBHelper(tableName,
    			TTApp.appContext, 1);
    	try {
    		int cnt = dbHelper.delete(null);
    		// True only when at least one row was deleted; an already empty table returns false,
    		// as does an exception.
    		result = cnt > 0;
    	} catch (Exception e) {
    		AppLogger.error(TAG, "db_clear Exception " + e.getMessage());
    		return false;
    	} finally {
    		dbHelper.close();
    	}
    	return result;
    }
}
