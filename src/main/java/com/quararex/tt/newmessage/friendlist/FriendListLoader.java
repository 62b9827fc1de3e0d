/*
 * Turns friend-list requests into message codes posted through HandlerMsgDispatcher, each with a
 * Bundle carrying any argument. Count and cache calls go to the UserListModule singleton. The
 * full-list load through loadFriendListOnce is gated by the static loaded flag, which stays set
 * until finishLoad is called. The page loaders and clearFriendCache are static synchronized, so
 * they all share the class lock.
 */
package com.quararex.tt.newmessage.friendlist;

import android.os.Bundle;

import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;
import com.quararex.tt.newmessage.account.UserListModule;
import com.quararex.tt.util.AppLogger;

public class FriendListLoader {
	public static void loadFriendListUpdate(boolean bUpdate) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bUpdate", bUpdate);
		HandlerMsgDispatcher.send(8216, bundle);
	}

	public static void loadFriendListBySort(int sortType) {
		AppLogger.debug("TTUserListInterface", "loadMainFriendListSortByName");
		Bundle bundle = new Bundle();
		bundle.putInt("sortType", sortType);
		HandlerMsgDispatcher.sendUnique(8266, bundle);
	}

	public static void loadFriendList() {
		AppLogger.debug("TTUserListInterface", "loadFriendList");
		HandlerMsgDispatcher.sendUnique(8209, new Bundle());
	}

	public synchronized static void loadFriendPage(int num) {
		HandlerMsgDispatcher.sendDelayed(8262, new Bundle(), num);
	}

	public static void loadOnlyFriendList() {
		AppLogger.debug("TTUserListInterface", "loadOnlyFriendListSortByName");
		HandlerMsgDispatcher.sendUnique(8261, new Bundle());
	}

	public synchronized static void loadOnlineFriendPage(int num) {
		HandlerMsgDispatcher.sendDelayed(8263, new Bundle(), num);
	}

	public static void loadBlackList() {
		AppLogger.debug("TTUserListInterface", "loadBlackList");
		HandlerMsgDispatcher.send(8210, new Bundle());
	}

	public synchronized static void loadOfflineFriendPage(int num) {
		HandlerMsgDispatcher.sendDelayed(8264, new Bundle(), num);
	}

	public static void refreshFriendCache() {
		UserListModule.getInstance().updateAllFriendInfo();
	}
	
	public static void setFriendCount(int count) {
		UserListModule.getInstance().setFocusCount(count);
	}

	/**
	 * Set once the dispatcher has started and a load was sent; finishLoad clears it, so one load
	 * is pending at a time.
	 */
	static boolean loaded = false;

	public static void finishLoad() {
		loaded = false;
	}

	/**
	 * Does nothing while a previous load is pending. If the dispatcher has not started, the flag
	 * stays false and nothing is sent, so a later call can try again.
	 */
	public static void loadFriendListOnce() {
		if (loaded)
			return;
		if (HandlerMsgDispatcher.isStarted()) {
			loaded = true;
			HandlerMsgDispatcher.send(8198, new Bundle());
		}
	}

	public synchronized static void clearFriendCache() {
		UserListModule.getInstance().refreshFriendRemark();
	}

	public static void loadFriendInfo(int pos) {
		HandlerMsgDispatcher.sendDelayed(8238, new Bundle(), pos);
	}

	public static int getFriendCount() {
		return UserListModule.getInstance().getFocusCount();
	}

	/**
	 * Derives the new count from the current one, e.g. 10 becomes 9.
	 */
	public static void removeLastFriend() {
		setFriendCount(getFriendCount() - 1);
	}

	/**
	 * Starts the update only when more than 24*60*60*1000 = 86,400,000 ms have passed since the
	 * stored time. E.g. a stored time 90,000,000 ms ago triggers it, and one 3,600,000 ms ago does
	 * not.
	 */
	public static void checkDailyUpdate() {
		// daily
		if (System.currentTimeMillis()
				- ConfigStore.getUpdateRecommandPublicTime() > 24 * 60 * 60
				* 1000L) {
			UserListModule.getInstance().startRecommendPublicUpdate();
		}
	}
}
