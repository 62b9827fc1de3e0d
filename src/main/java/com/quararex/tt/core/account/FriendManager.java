package com.quararex.tt.core.account;

import android.database.Cursor;
import android.os.Bundle;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friendmsg.dataprovider.FriendDBHelper;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

/**
 * The follow (friend_list), fan (fan_list) and black (black_list) lists of the make-friend
 * account as the friend screens page through them. A load posts the shown page to the
 * FriendDataNotifier observers under "data0": 28731 friends, 28732 fans, 28734 the blacklist;
 * 28738 tells the blacklist screen whether its refresh read the list, 28741 that its state
 * changed.
 */
public class FriendManager {
	static final String TAG = "FriendManager";
	static final int PAGE_SIZE = 20;

	private static final ListState friends = new ListState("friend_list", 28731);
	private static final ListState fans = new ListState("fan_list", 28732);
	private static final ListState blacks = new ListState("black_list", 28734);

	static class ListState {
		final String table;
		final int event;
		int shown = PAGE_SIZE;
		int total;
		boolean loading;
		boolean refreshing;

		ListState(String table, int event) {
			this.table = table;
			this.event = event;
		}

		synchronized void load() {
			loading = true;
			ArrayList ids = readIds(table);
			total = ids == null ? 0 : ids.size();
			ArrayList page = new ArrayList();
			for (int i = 0; i < total && i < shown; i++) {
				long userId = ((Long) ids.get(i)).longValue();
				FriendInfo info = ContactDataProvider.getFriendInfo(userId);
				if (info == null) {
					info = new FriendInfo();
					info.userId = userId;
				}
				page.add(info);
			}
			loading = false;
			Bundle data = new Bundle();
			data.putSerializable("data0", page);
			FriendDataNotifier.notifyObservers(event, 0, data);
		}

		synchronized void fetchMore() {
			shown += PAGE_SIZE;
			load();
		}

		synchronized boolean hasMore() {
			return total > shown;
		}
	}

	/**
	 * null when the table can't be read.
	 */
	static ArrayList readIds(String table) {
		ArrayList ids = new ArrayList();
		FriendDBHelper db = new FriendDBHelper(table, TTApp.appContext, 2);
		Cursor cursor = null;
		try {
			cursor = db.query(new String[] { "FSndaId" });
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				do {
					ids.add(Long.valueOf(cursor.getLong(0)));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "readIds " + table + " " + e.getMessage());
			ids = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return ids;
	}

	public static void loadFriends() {
		friends.load();
	}

	public static void loadFans() {
		fans.load();
	}

	public static void fetchMoreFriends() {
		friends.fetchMore();
	}

	public static void fetchMoreFans() {
		fans.fetchMore();
	}

	public static boolean hasMoreFriends() {
		return friends.hasMore();
	}

	public static boolean hasMoreFans() {
		return fans.hasMore();
	}

	public static boolean isFriendsLoading() {
		return friends.loading;
	}

	public static boolean isFansLoading() {
		return fans.loading;
	}

	public static boolean isFriendsRefreshing() {
		return friends.refreshing;
	}

	public static boolean isFansRefreshing() {
		return fans.refreshing;
	}

	public static void setFriendsRefreshing(boolean refreshing) {
		friends.refreshing = refreshing;
	}

	public static void setFansRefreshing(boolean refreshing) {
		fans.refreshing = refreshing;
	}

	public static void loadBlacklist() {
		blacks.load();
	}

	/**
	 * A pull (true) starts again from the first page and reports in 28738 whether the stored
	 * blacklist can be read; the screen then loads it. false only ends the pull state.
	 */
	public static void refreshBlacklist(boolean pull) {
		blacks.refreshing = pull;
		if (pull) {
			blacks.shown = PAGE_SIZE;
			boolean readable = readIds(blacks.table) != null;
			blacks.refreshing = false;
			FriendDataNotifier.notifyObservers(28738, 0, Boolean.valueOf(readable));
		}
	}

	public static boolean isFirstPage() {
		return blacks.refreshing;
	}

	public static boolean isLoadingMore() {
		return blacks.hasMore();
	}

	public static boolean isLoading() {
		return blacks.loading;
	}

	public static void cancelLoad() {
		blacks.loading = false;
		blacks.refreshing = false;
		FriendDataNotifier.notifyObservers(28741, 0, null);
	}
}
