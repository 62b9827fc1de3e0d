/*
 * Runs the nearby-people query around transId, which holds the one query in flight or 0.
 * queryNearbyPeople cancels any pending query. When query.male is true it starts locating;
 * otherwise it goes straight to onNearbyLocation with the location cached in FriendModule.
 * onNearbyLocation may report the position, then sends the query packet. The reply reaches
 * onQueryNearbyPeopleRsp, which hands pages to NearbyPeopleManager or finishes through
 * onLocationSuccess. Status values pass through updateStatus, and success and error paths reset
 * transId to 0.
 */
package com.quararex.tt.friendmsg.handler;

import com.quararex.tt.friendmsg.dataprovider.NearbyPeopleProvider;
import com.quararex.tt.friendmsg.packet.FriendLocationResponse;
import com.quararex.tt.friendmsg.packet.FriendLocationUpdate;
import com.quararex.tt.friendmsg.packet.FriendNearbyRequest;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class FriendNearby {

	/**
	 * Finishes the current transaction with code 2 but leaves transId as it is; queryNearbyPeople
	 * overwrites it right after.
	 */
	public static void cancelPendingQuery() {
		FriendModule.nearbyHelper.stopLocating();
		TransactionManager.finishTransaction(transId, 2);
	}

	static String logTag = "FriendNearby";

	static long transId = 0;
	static int lastStatus = 0;

	/**
	 * The response's userId is the transaction key for recovering the NearbyQuery; an unknown key
	 * or other stored data is logged and dropped. A positive count is handed to
	 * NearbyPeopleManager for paging, and pageSize 1 also clears the requested ids. A zero count
	 * finishes with status 2.
	 */
	public static void onQueryNearbyPeopleRsp(FriendLocationResponse info) {
		Object data = TransactionManager.getTransData(info.userId);

		NearbyQuery query = (data instanceof NearbyQuery ? (NearbyQuery) data
				: null);

		if (query == null) {
			AppLogger.error(logTag, "onQueryNearbyPeople mTransId:"
					+ info.userId);
		} else {
			query.count = info.count;
			if (query.count > 0) {
				NearbyPeopleManager.startQuery(query, info.pageSize, info.count,
						info.entries);
				if (info.pageSize == 1) {
					NearbyPeopleManager.clearRequestedUserIds();
				}
			} else {
				onLocationSuccess(2, query);
			}
		}

	}

	// reports the status to listeners only when it changes
	static boolean updateStatus(int status) {
		if (status == lastStatus) {
			return false;
		} else {
			lastStatus = status;
			FriendEventDispatcher.onEventUserStatusChanged(status);
			return true;
		}
	}

	/**
	 * True only for a query.male query with index 1 and a positive count; only then are recent
	 * nearby people saved.
	 */
	static boolean hasValidLocation(NearbyQuery query) {
		if (query.male) {
			if (query.index == 1 && query.count > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whatever status is passed, this sets status 5, notifies listeners and clears transId.
	 */
	public static void onLocationSuccess(int status, NearbyQuery query) {
		if (hasValidLocation(query)) {
			NearbyPeopleProvider.updateRecentNearbyPeople(query.resultList);
		}

		updateStatus(5);
		FriendEventDispatcher.notifyQueryResult(query.transId, status, query);
		transId = 0;
	}

	/**
	 * The event id is compared with transId before notifying. Even on a mismatch, transId is
	 * reset, so the current query's id is cleared as well.
	 */
	static void onLocationError(long eventTransId, int error) {
		if (eventTransId != transId) {
			AppLogger.error(logTag, "onNearbyLocationError " + eventTransId
					+ " CurrentTransId:" + transId);
		} else {
			updateStatus(3);
			FriendEventDispatcher.notifyQueryResult(eventTransId, error, null);
		}
		transId = 0;
	}

	/**
	 * nGender is written to the request's radius field. The method returns true whatever
	 * NetWork.Send reports.
	 */
	static boolean sendLocationReport(int msgType, int nGender, double fLatitude,
			double fLongitude) {
		FriendNearbyRequest request = new FriendNearbyRequest();
		request.type = msgType;
		request.userId = MessageInterface.getSelfImid();
		request.latitude = fLatitude;
		request.longitude = fLongitude;
		request.radius = nGender;
		ByteBuffer buffer = ByteBuffer.allocate(request.getSize());
		request.encode(MessageInterface.getSelfImid(), buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
		return true;
	}

	/**
	 * With a null or empty arrId, nothing is sent and the result is false. Otherwise the result is
	 * true only when NetWork.Send returns a positive value.
	 */
	static boolean sendNearbyQuery(long uId, int nGender, double fLatitude,
			double fLongitude, int msgType, int ntMsgId, int[] arrId) {
		boolean result = false;

		if (arrId != null && arrId.length != 0) {
			FriendLocationUpdate request = new FriendLocationUpdate();

			request.groupId = uId;
			request.latitude = fLatitude;
			request.longitude = fLongitude;
			request.radius = nGender;
			request.type = msgType;
			request.extra = ntMsgId;
			request.count = arrId.length;
			request.values = arrId;

			ByteBuffer buffer = ByteBuffer.allocate(request.getSize());
			request.encode(MessageInterface.getSelfImid(), buffer);
			int s = NetWork.Send(buffer.array(), buffer.limit());
			buffer.clear();
			if (s > 0) {
				result = true;
			}
		}
		return result;

	}

	/**
	 * On a successful send with query.male true, the status sequence is 2 then 4. On a failed send
	 * it is 6, then 5 from onLocationSuccess with result 3. The query's index, count and
	 * messageTypes fill the msgType, ntMsgId and arrId parameters.
	 */
	static boolean onNearbyLocation(NearbyQuery query, int gender, double fLat,
			double fLong) {

		if (query.male) {
			updateStatus(2);

			FriendModule.setGender(gender);
			FriendModule.setLatitude(fLat);
			FriendModule.setLongitude(fLong);

			sendLocationReport(1, gender, fLat, fLong);
		}

		boolean result = sendNearbyQuery(query.transId, gender, fLat, fLong,
				query.index, query.count, query.messageTypes);
		if (!result) {
			AppLogger.error(logTag, "onNearbyLocation");
			updateStatus(6);
			onLocationSuccess(3, query);
		} else {
			updateStatus(4);
		}
		return result;
	}

	/**
	 * Always returns true. The status goes to 0, then to 1 if this query must locate first.
	 */
	public static boolean queryNearbyPeople(NearbyQuery query) {
		if (transId != 0) {
			AppLogger.warn(logTag, "queryNearbyPeopleReq another muTransId:"
					+ transId);
			cancelPendingQuery();
		}

		transId = query.transId;

		updateStatus(0);

		if (query.male) {
			updateStatus(1);
			FriendModule.queryNearby(query);
		} else {
			int gender = FriendModule.getGender();
			double fLatitude = FriendModule.getLatitude();
			double fLongitude = FriendModule.getLongitude();
			onNearbyLocation(query, gender, fLatitude, fLongitude);
		}
		return true;
	}

	/**
	 * Sends report type 3 with gender and coordinates zeroed. The return does not reflect
	 * delivery.
	 */
	public static boolean cancelNearby() {
		boolean result = false;
		result = sendLocationReport(3, 0, 0, 0);
		return result;
	}
}
