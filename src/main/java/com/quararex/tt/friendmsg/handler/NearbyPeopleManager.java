/*
 * Holds the single active nearby query and fills it from a server location list. startQuery
 * replaces the previous query, builds one ChatMessage per entry plus an id-to-position map, then
 * asks UserInfoInterface for those users' details. onUserBasicInfoList merges each returned user's
 * info into the matching result once, tracked by a shared id set, and finishQuery hands the query
 * to FriendNearby.
 */
package com.quararex.tt.friendmsg.handler;

import com.quararex.tt.friendmsg.packet.FriendLocationEntry;
import com.quararex.tt.makefriend.task.FriendNotifyHandler;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class NearbyPeopleManager {
	static NearbyQuery currentQuery;
	static long lastTransId = 0L;
	public static byte messageTypes[] = { 3, 4, 1, 22, 15, 16, 17, 23, 24, 25, 27, 30 };
	/**
	 * Created lazily by getRequestedUserIds; ids stay until clearRequestedUserIds, so a user
	 * already merged is skipped in later callbacks.
	 */
	static HashSet requestedUserIds;

	public static HashSet getRequestedUserIds() {
		if (requestedUserIds == null) {
			requestedUserIds = new HashSet();
		}
		return requestedUserIds;
	}

	public static void startQuery(NearbyQuery uQuery, int index, int count,
			FriendLocationEntry[] uFriendLocationNotify) {
		if (currentQuery != null) {
			// The old query's lists are cleared and nulled first; fillQueryResult rebuilds them,
			// so passing the same object again still works.
			currentQuery.clearResults();
		}
		currentQuery = uQuery;
		currentQuery.index = index;
		currentQuery.count = count;
		lastTransId = currentQuery.transId;
		fillQueryResult(uFriendLocationNotify, count, currentQuery);
		if (currentQuery.userIds != null && currentQuery.userIds.length > 0) {
			requestUserBasicInfo(currentQuery.userIds);
		}
	}

	public static void requestUserBasicInfo(long sndaIds[]) {
		UserInfoInterface.loadUserInfosWithCallback(sndaIds,
			new FriendNotifyHandler());
	}

	static ChatMessage findUserInfo(long aSndaId) {
		// The long is boxed to Long, matching the keys put by fillQueryResult; currentQuery must
		// be set.
		Integer uFriendIndex = (Integer) currentQuery.userIndexMap.get(
			aSndaId);

		if (uFriendIndex != null
				&& uFriendIndex < currentQuery.resultList.size()) {
			return (ChatMessage) currentQuery.resultList.get(uFriendIndex);
		}
		return null;
	}

	public static void onUserBasicInfoList(long uList[], boolean success) {
		AppLogger.debug("NearByUserInfo", (new StringBuilder())
			.append("onGetUserBasicInfoList ").append(uList == null ? 0 : uList.length).toString());
		if (success) {
			if (uList != null) {
				for (long uSndaId : uList) {
					if (!getRequestedUserIds().contains(uSndaId)) {
						getRequestedUserIds().add(uSndaId);

						ChatMessage uUserIntro = findUserInfo(uSndaId);
						if (uUserIntro == null) {
							AppLogger.error("NearByUserInfo",
								(new StringBuilder())
									.append("onGetUserBasicInfoList uSndaId:")
									.append(uSndaId).toString());
						} else {
							boolean isValid = FriendNearby.hasValidLocation(currentQuery);
							UserInfoInterface.updateUserScore(uSndaId,
								uUserIntro.onlineState, uUserIntro.score,
								uUserIntro.reserved, isValid);
							ChatMessage userIntroTemp = UserInfoInterface
								.getUserInfo(uSndaId);
							if (userIntroTemp != null) {
								uUserIntro.copyFrom(userIntroTemp);
							}
						}
					}
				}

			}

			// Runs on every successful callback, even with a null list; a failed callback leaves
			// the query open.
			finishQuery();
		}
		AppLogger.debug("NearByUserInfo", (new StringBuilder())
			.append("onGetUserBasicInfoList end ").append(success).toString());
	}

	static void fillQueryResult(
			FriendLocationEntry[] uFriendLocationNotifyArray, int count,
			NearbyQuery uQuery) {
		if (uQuery.resultList != null) {
			uQuery.resultList.clear();
		}else{
			uQuery.resultList = new ArrayList();
		}
		if (uQuery.userIndexMap != null) {
			uQuery.userIndexMap.clear();
		}else{
			uQuery.userIndexMap = new HashMap();
		}
		if (uQuery.userIds != null) {
			uQuery.userIds = null;
		}
		// userIds has exactly count slots: with count 10 and 3 entries it holds three ids and
		// seven zeros, all sent to requestUserBasicInfo; more non-null entries than count overflow
		// the array.
		uQuery.userIds = new long[count];

		int i = 0;
		int index = 0;
		for (i = 0; i < uFriendLocationNotifyArray.length; i++) {
			FriendLocationEntry entry = uFriendLocationNotifyArray[i];
			if (entry == null) {
				// The first null entry ends the list; later entries are ignored.
				break;
			}
			ChatMessage intro = new ChatMessage();
			intro.fillFromFriendMsg(entry);
			uQuery.userIds[index] = intro.serverMsgId;
			uQuery.resultList.add(intro);

			uQuery.userIndexMap.put(intro.serverMsgId, index);
			index++;
		}

	}

	public static void finishQuery() {
		FriendNearby.onLocationSuccess(0, currentQuery);
		lastTransId = 0L;
	}

	public static void clearRequestedUserIds() {
		getRequestedUserIds().clear();
	}

}
