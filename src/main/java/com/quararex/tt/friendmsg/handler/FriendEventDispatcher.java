/*
 * Static event hub for the friend and nearby features. Most notify and onEvent methods pack their
 * values into an Android Bundle under keys such as data0, uIndex and uCount. They pass it with a
 * numeric event code to dispatchToObservers, which calls every queued NearbyEventListener in turn.
 * Observers live in one static queue shared by all threads. Two methods act before dispatching:
 * notifySendResult updates the stored message status and notifyQueryResult finishes the query
 * transaction.
 */
package com.quararex.tt.friendmsg.handler;

import android.os.Bundle;

import com.quararex.tt.friend.actions.FriendUtilProps;
import com.quararex.tt.friendmsg.dataprovider.FriendMessageProvider;
import com.quararex.tt.friendmsg.dataprovider.NearbyEventListener;
import com.quararex.tt.friendmsg.dataprovider.NearbyPersonRecord;
import com.quararex.tt.friendmsg.packet.FriendGroupRequest;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FriendEventDispatcher {

	/**
	 * A concurrent queue lets registration and removal run during a dispatch; its iterator is
	 * weakly consistent, so an observer added mid-dispatch may or may not get that event.
	 */
	static ConcurrentLinkedQueue observers = new ConcurrentLinkedQueue();
	static String logTag = "FriendUIEvent";

	/**
	 * Runs each observer's onFriendEvent synchronously on the caller's thread, in registration order.
	 */
	public static void dispatchToObservers(int what, int params, Object obj) {

		Iterator localIterator = observers.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return;
			}
			NearbyEventListener localObserver = (NearbyEventListener) localIterator.next();
			if (localObserver != null) {
				localObserver.onFriendEvent(what, params, obj);
			}
		}
	}

	public static void notifyEventPlain() {

		dispatchToObservers(65653, 0, new Bundle());
	}

	public static void notifyMessageNotice(NearbyPersonRecord paramNearbyPerson) {

		// Sent only when FriendModule.isSameTask is false for the record's netType and status and
		// FriendUtilProps.isYinyuanAllowed is true; params is a fresh FriendModule.nextSeq value
		// and no Bundle is attached.
		if (!FriendModule.isSameTask(paramNearbyPerson.netType, paramNearbyPerson.status)
			&& FriendUtilProps.isYinyuanAllowed()) {
			dispatchToObservers(65654, FriendModule.nextSeq(), null);
		}
	}

	public static void notifyPeopleList(int p1, int p2, ArrayList queryResult, int totalUnReadMsg) {

		Bundle bundle = new Bundle();
		bundle.putInt("uIndex", p1);
		bundle.putInt("uCount", p2);
		bundle.putInt("uTotalUnReadMsg", totalUnReadMsg);
		bundle.putSerializable("data0", queryResult);
		dispatchToObservers(65647, 0, bundle);
	}

	public static void notifyQueryResult(long transId, int result, NearbyQuery uQueryParams) {

		// The transaction is removed before observers run, so getTransData for this id returns
		// null inside a listener; when checkTimeouts calls this method, its own later
		// finishTransaction finds nothing and returns false.
		TransactionManager.finishTransaction(transId, 2);
		Bundle bundle = new Bundle();
		bundle.putInt("uResult", result);
		// A null query still dispatches, carrying only uResult.
		if (uQueryParams != null) {
			bundle.putInt("uIndex", uQueryParams.index);
			bundle.putInt("uCount", uQueryParams.count);
			bundle.putSerializable("data0", uQueryParams.resultList);
		}
		dispatchToObservers(65664, result, bundle);
	}

	public static void notifyResult(int messageType, long id, int resultCode) {

		Bundle bundle = new Bundle();
		bundle.putLong("uType", messageType);
		bundle.putLong("uId", id);
		bundle.putLong("uResultcode", resultCode);
		dispatchToObservers(65651, 0, bundle);
	}

	public static void notifySendResult(boolean success, NearbyPersonRecord uNearbyPerson) {

		// 2 表示发送成功，1 表示发送失败
		int nStatus = 2;
		if (!success) {
			nStatus = 1;
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("uResult", nStatus);
		bundle.putSerializable("data0", uNearbyPerson);
		// The stored status changes before any observer runs; uNearbyPerson must be non-null
		// because its sndaId is read here.
		FriendMessageProvider.updateMessageStatusById(uNearbyPerson.sndaId, nStatus);
		dispatchToObservers(65652, 0, bundle);
	}

	public static void onEventRecMsg(NearbyPersonRecord uNearbyPerson) {

		Bundle uAcuEventData = new Bundle();
		uAcuEventData.putSerializable("data0", uNearbyPerson);
		dispatchToObservers(65649, 0, uAcuEventData);
		// Observers get the received-message event first, then possibly the notice event.
		notifyMessageNotice(uNearbyPerson);
	}

	public static void onEventRecMsgRecipt(FriendGroupRequest uFriendRequestScan) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("data0", uFriendRequestScan);
		dispatchToObservers(65650, 0, bundle);
	}

	public static void onEventGetRecentNearbyPeople(ArrayList queryResult) {

		// A null list is logged and dropped without any dispatch.
		if (queryResult == null) {
			AppLogger.error(logTag, "onEventGetRecentNearbyPeople paramArrayList == null");
			return;
		}

		AppLogger.debug(logTag, "onEventGetRecentNearbyPeople " + queryResult.size());
		Bundle param = new Bundle();
		param.putSerializable("data0", queryResult);
		dispatchToObservers(65663, 0, param);
	}

	public static void onEventUserStatusChanged(int paramInt) {

		Bundle bundle = new Bundle();
		bundle.putInt("uStatus", paramInt);
		// The status travels both as params and inside the Bundle.
		dispatchToObservers(65679, paramInt,
			bundle);
	}

	public static void onEventSndaUserList(long sndaId, int p1, int p2, ArrayList sndaUserList) {

		Bundle paramBundle = new Bundle();
		paramBundle.putLong("uSndaId", sndaId);
		paramBundle.putInt("uIndex", p1);
		paramBundle.putInt("uCount", p2);
		paramBundle.putSerializable("data0", sndaUserList);
		dispatchToObservers(65648, 0, paramBundle);
	}

	public static void registerObserver(NearbyEventListener observer) {

		// Null observers are logged and never queued.
		if (observer == null) {
			AppLogger.error(logTag, "registerObserver aObserver is null");
		} else {
			observers.add(observer);
		}
	}

	public static void unregisterObserver(NearbyEventListener observer) {

		if (observer == null) {
			AppLogger.error(logTag, "unRegisterObserver aObserver is null");

		}

		observers.remove(observer);
	}
}
