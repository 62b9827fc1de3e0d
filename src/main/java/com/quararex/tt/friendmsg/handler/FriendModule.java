/*
 * A static hub for the friend-message module. It takes the current user id and chat readiness from
 * MakeFriendAccountFacade, and caches the last location and gender for later nearby queries. It
 * wraps decoded packets in Bundles under "data0" and posts them to FriendMsgDispatcher with
 * per-type codes. It also keeps one active task id and type pair and a sequence counter.
 */
package com.quararex.tt.friendmsg.handler;

import android.os.Bundle;

import com.quararex.tt.friendmsg.dataprovider.FriendMsgDispatcher;
import com.quararex.tt.friendmsg.dataprovider.NearbyPersonRecord;
import com.quararex.tt.friendmsg.packet.FriendEntry;
import com.quararex.tt.friendmsg.packet.FriendGroupRequest;
import com.quararex.tt.friendmsg.packet.FriendListResponse;
import com.quararex.tt.friendmsg.packet.FriendLocationResponse;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.util.AppLogger;

public class FriendModule {

	public static long getUserId() {
		return MakeFriendAccountFacade.getCurrentUserId();
	}

	public static double getLatitude() {
		return latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	/**
	 * FriendNearby writes latitude, longitude and gender when a fresh location arrives. A query
	 * that does not locate reuses these values, and they stay 0 until the first fix.
	 */
	public static void setLatitude(double l) {
		latitude = l;
	}

	public static void setLongitude(double l) {
		longitude = l;
	}

	public static int getGender() {
		return nearbyGender;
	}

	public static void setGender(int i) {
		nearbyGender = i;
	}

	static public void queryNearby(NearbyQuery query) {
		nearbyHelper.startLocating(query);
	}
	
	public static void clearNearby() {
		FriendMsgDispatcher.scheduleFlush();
	}

	/**
	 * Reports whatever TransactionManager.checkTimeouts returns.
	 */
	public static boolean isNearbyRequesting() {
		return TransactionManager.checkTimeouts();
	}

	/**
	 * A null payload is logged and nothing is posted; the same guard applies to the other app
	 * notifications.
	 */
	static void sendMsgListToApp(FriendListResponse paramFriendMsgData) {
		if (paramFriendMsgData == null) {
			AppLogger.error("FriendModule", "sendMessage paramFriendMsgData == null");
		} else {
			Bundle data = new Bundle();
			data.putSerializable("data0", paramFriendMsgData);
			FriendMsgDispatcher.send(85, data);
		}
	}

	static void sendReceiptToApp(FriendGroupRequest paramFriendMsgData) {
		if (paramFriendMsgData == null) {
			AppLogger.error("FriendModule", "sendMessage paramFriendMsgData == null");
		} else {
			Bundle data = new Bundle();
			data.putSerializable("data0", paramFriendMsgData);
			FriendMsgDispatcher.send(83, data);
		}

	}

	/**
	 * The entry is converted to a NearbyPersonRecord before posting, whereas receipts and list
	 * responses are posted exactly as decoded.
	 */
	static void sendMsgToApp(FriendEntry paramFriendMsgData) {
		if (paramFriendMsgData == null) {
			AppLogger.error("FriendModule", "sendMessage paramFriendMsgData == null");
		} else {
			Bundle data = new Bundle();
			data.putSerializable("data0",
					NearbyPersonRecord.fromDetail(paramFriendMsgData));
			FriendMsgDispatcher.send(81, data);
		}
	}

	/**
	 * Returns 1 when chat is ready and 0 otherwise; callers compare the result with 1.
	 */
	public static int isOnline() {
		boolean isReady = MakeFriendAccountFacade.isChatReady();
		if (isReady) {
			return 1;
		} else {
			return 0;
		}
	}

	public static void notifyNearbyPeople(FriendLocationResponse info) {
		if (info == null) {
			AppLogger.error("FriendModule", "onQueryNearbyPeople == null");
			return;
		} else {
			Bundle data = new Bundle();
			data.putSerializable("data0", info);
			FriendMsgDispatcher.send(97, data);
		}
	}

	/**
	 * True only when both id and type equal the last pair passed to setActiveTask. Both start at
	 * 0, so (0, 0) matches before any task is set.
	 */
	public static boolean isSameTask(long transId, int taskType) {
		return lastTaskId == transId && taskType == lastTaskType;
	}

	public static void setActiveTask(long transId, int taskType) {
		lastTaskId = transId;
		lastTaskType = taskType;
	}

	/**
	 * Pre-increment, so the first call returns 1. The counter wraps past Integer.MAX_VALUE.
	 */
	public static int nextSeq() {
		return ++FriendModule.seqCounter;
	}

	public static void notifyIdsFinished(long[] ids, boolean isLocationFinished) {
		if (ids == null) {
			AppLogger.error("FriendModule", "arrId == null");
		} else {
			Bundle data = new Bundle();
			data.putLongArray("arrId", ids);
			data.putBoolean("bFinish", isLocationFinished);
			FriendMsgDispatcher.send(112, data);
		}
	}

	static double latitude;
	static double longitude;
	static int nearbyGender;

	static long userIdCache = 0;

	static int seqCounter = 0;

	/**
	 * The single location helper shared by queryNearby and FriendNearby.cancelPendingQuery.
	 */
	public static NearbyLocationListener nearbyHelper = new NearbyLocationListener();

	static long lastTaskId = 0;
	static int lastTaskType = 0;

	static long lastTransId = 0;
}
