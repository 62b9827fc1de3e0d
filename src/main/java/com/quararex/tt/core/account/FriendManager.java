package com.quararex.tt.core.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.AddFriendRsp;
import com.quararex.tt.friend.protocol.BlackRsp;
import com.quararex.tt.friendmsg.dataprovider.FriendDBHelper;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.makefriend.packet.MakeFriendPacketManager;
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

	/**
	 * The relation to a user as the friend screens read it: 4 blacklisted, 3 followed both ways,
	 * 1 followed, 2 a fan, else 0.
	 */
	public static int getRelation(long userId) {
		if (contains(blacks.table, userId)) {
			return 4;
		}
		boolean followed = contains(friends.table, userId);
		boolean fan = contains(fans.table, userId);
		return followed && fan ? 3 : followed ? 1 : fan ? 2 : 0;
	}

	static boolean contains(String table, long userId) {
		ArrayList ids = readIds(table);
		return ids != null && ids.contains(Long.valueOf(userId));
	}

	/**
	 * Asks the server to follow (opType 1) or unfollow (opType 4) a user: a batch update of that
	 * one id, the operation in its type and data.
	 */
	public static void requestFocus(long userId, int opType) {
		MakeFriendPacketManager.sendBatchUpdate(MakeFriendAccountFacade.getCurrentUserId(), (byte) opType, opType, 1,
				new long[] { userId }, new byte[] { (byte) opType });
	}

	/**
	 * The server's answer to requestFocus: on success the follow list gains (1) or loses (4) the
	 * user; the screens get 32784 (follow) or 32785 (unfollow) with arg 1 on success, the id as data.
	 */
	public static void onFocusRsp(AddFriendRsp rsp) {
		update(friends, rsp.opType, rsp.result, rsp.uin, 32784);
	}

	/**
	 * Asks the server to blacklist (opType 1) or release (opType 4) a user: requestFocus's batch
	 * update, its data naming the blacklist (relation 4) after the operation.
	 */
	public static void requestBlack(long userId, int opType) {
		MakeFriendPacketManager.sendBatchUpdate(MakeFriendAccountFacade.getCurrentUserId(), (byte) opType, opType, 1,
				new long[] { userId }, new byte[] { (byte) opType, 4 });
	}

	/**
	 * The server's answer to requestBlack: as onFocusRsp on the blacklist, with 32786 (black) or
	 * 32787 (unblack).
	 */
	public static void onBlackRsp(BlackRsp rsp) {
		update(blacks, rsp.opType, rsp.result, rsp.uin, 32786);
	}

	static void update(ListState list, int opType, int result, long uin, int event) {
		boolean ok = result == 0 && uin != 0;
		if (ok) {
			FriendDBHelper db = new FriendDBHelper(list.table, TTApp.appContext, 1);
			try {
				db.delete("FSndaId=?", new String[] { String.valueOf(uin) });
				if (opType == 1) {
					ContentValues row = new ContentValues();
					row.put("FSndaId", Long.valueOf(uin));
					db.insert(row);
				}
			} finally {
				db.close();
			}
			list.load();
		}
		FriendDataNotifier.notifyObservers(opType == 1 ? event : event + 1, ok ? 1 : 0, Long.valueOf(uin));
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
