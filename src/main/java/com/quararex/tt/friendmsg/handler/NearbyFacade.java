/*
 * Entry points for the nearby service that check the login state, then hand work to
 * FriendMsgDispatcher as numbered commands carrying a Bundle; each boolean method returns false
 * and does nothing when MessageInterface reports no login.
 */
package com.quararex.tt.friendmsg.handler;

import android.os.Bundle;

import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.dataprovider.FriendMsgDispatcher;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

public class NearbyFacade {

	static String logTag = "FriendNearbyInterface";

	public static boolean startNearbyService() {

		if (!MessageInterface.isFriLoggedIn()) {
			return false;
		}
		// Queued with FriendDefaults.cacheMaxAgeSec as the delay argument.
		FriendMsgDispatcher.sendDelayed(98, new Bundle(),
			FriendDefaults.cacheMaxAgeSec);

		return true;
	}

	public static boolean queryNearbyPeople(boolean uSex, int uIndex, int count, int status) {

		if (!MessageInterface.isFriLoggedIn()) {
			return false;
		}

		AppLogger.debug(logTag, "queryNearbyPeople");

		int[] uStatus = new int[1];
		uStatus[0] = status;
		NearbyQuery uQuery = new NearbyQuery();
		// The id keys a type 2 transaction with no listener, so if it outlives pollInterval
		// checkTimeouts reports it through notifyQueryResult with result 1; reqType 65664 equals
		// the event code that method dispatches.
		long transId = TransactionManager.nextTransId();
		uQuery.male = uSex;
		uQuery.index = uIndex;
		uQuery.count = count;
		uQuery.messageTypes = uStatus;
		uQuery.transId = transId;
		// 登记查询事务
		TransactionManager.addTransactionWithListener(transId, 2, 65664, uQuery, 
				FriendDefaults.pollInterval, null);

		Bundle data = new Bundle();
		data.putSerializable("data0", uQuery);

		FriendMsgDispatcher.sendDelayed(96, data,
			FriendDefaults.cacheMaxAgeSec);
		return true;
	}

	public static void cancelNearbyQuery() {

		AppLogger.debug(logTag, "cancelQueryNearbyPeople");
		// Sent without a login check, and the pending query transaction is left in place.
		FriendMsgDispatcher.send(100, new Bundle());

	}

	public static boolean clearLocationUpload() {

		AppLogger.debug(logTag, "clearUploadLocation");
		if (!MessageInterface.isFriLoggedIn()) {
			return false;
		}
		FriendMsgDispatcher.send(99, new Bundle());

		return true;
	}
}
