/*
 * Reconciles the local friend map with the phone numbers in the device contact list, then uploads
 * the changes to the message center. notifySync counts requests. When the friend service is logged
 * in, the state is 1 and no pass is running, checkSyncTimeout calls synchronizeFriends. That pass
 * fills a FriendStatus vector through compareLocalFriends and then collectRemovedFriends, and
 * hands the vector to uploadFriends. Existing records matched by a contact number get the pass
 * time written into flags, so any record left with another value is treated as removed. onEndSync
 * closes a pass by resetting the state and taking one request off the count.
 */
package com.quararex.tt.dataprovider;

import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.packet.FriendStatus;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class FriendSyncThread {

	private final String logTag = "SynFriendThread";

	/**
	 * Start time of the current pass in seconds. It is the stamp written into matched records and
	 * also the base for the timeout in isSyncTimedOut.
	 */
	private int lastSyncTime = 0;
	/**
	 * State 1 lets checkSyncTimeout start a pass. State 5 is set once a non-empty change list is
	 * built and lasts until onEndSync or a timeout resets it. Every change goes through
	 * setSyncState so listeners are notified.
	 */
	private int syncState = 1;
	private boolean needFullSync = true;
	/**
	 * Raised by notifySync and lowered by onEndSync; while it is non-zero, synchronizeFriends
	 * rebuilds the change list.
	 */
	private int pendingNotifies = 0;
	/**
	 * Cleared in checkSyncTimeout before a pass and set again when synchronizeFriends returns, so
	 * a second pass cannot start while one is running.
	 */
	private boolean idle = true;
	private long syncTime = 0;
	private boolean notified = false;
	/**
	 * Set after a timeout so the next uploadFriends calls EndSynContact first; it is cleared only
	 * when that call returns true.
	 */
	private boolean waitingEndSync = false;

	/**
	 * Reports userId with status 18 and deletes it from the friend list. Zero ids and ids that
	 * CustomUserList reports as custom or default users are skipped.
	 */
	private void addFriendIfMissing(Vector friendStatus, long userId) {
		if (userId != 0 && !CustomUserList.isCustomUserByFriendId(userId) && !CustomUserList.isDefaultUser(Long.valueOf(userId))) {
			FriendStatus st = new FriendStatus();
			st.userId = userId;
			st.status = 18;
			friendStatus.add(st);
			DataCenter.friendList.delFriend(userId);
		}
	}

	/**
	 * Stores the state and broadcasts it through DataCenter.notifyDataChange with code 21; always
	 * returns true.
	 */
	private boolean setSyncState(int newState) {
		syncState = newState;
		DataCenter.notifyDataChange(21, syncState, 0);
		return true;
	}

	/**
	 * True only while an upload is outstanding (state 5) and more than DataConfig.PAGE_SIZE_MEDIUM
	 * seconds have passed since lastSyncTime.
	 */
	private boolean isSyncTimedOut() {
		return syncState == 5
				&& (DataUtil.currentTimeSeconds() - lastSyncTime) > DataConfig.PAGE_SIZE_MEDIUM;
	}

	public void synchronizeFriends() {
		AppLogger.debug(logTag, "SynFriendThread run Enter");

		Vector friendStatus = null;

		// Contacts are compared only when a request is pending. With none, friendStatus stays
		// null, and a pass can still send an empty upload if needFullSync is set.
		if (pendingNotifies != 0) {
			lastSyncTime = DataUtil.currentTimeSeconds();
			friendStatus = new Vector();
			if (friendStatus.size() > 0) {
				setSyncState(4);
			}

			// Order matters: compareLocalFriends stamps matched records with lastSyncTime before
			// collectRemovedFriends looks for records whose stamp differs.
			compareLocalFriends(friendStatus);
			collectRemovedFriends(friendStatus);

			if (friendStatus.size() > 0) {
				setSyncState(5);
			}

			DataCenter.updateFriendSynStatus(friendStatus);
		}

		// Uploads when a full sync is due or changes exist. Otherwise, unless an upload is still
		// outstanding in state 5, the pass ends at once. Example: needFullSync false, one request,
		// no changes, so onEndSync drops pendingNotifies to 0.
		if (needFullSync || (friendStatus != null && friendStatus.size() > 0)) {
			uploadFriends(friendStatus);
			needFullSync = false;
		} else if (syncState != 5) {
			onEndSync();
		}

		idle = true;
		AppLogger.debug(logTag, "SynFriendThread run Exit");
	}

	public void compareLocalFriends(Vector friendStatus) {

		Vector localContactList = DataCenter.contactList.copyContactList();
		ConcurrentHashMap localHashMap = DataCenter.friendList.getFriendMap();

		if (localContactList == null || localHashMap == null) {
			AppLogger.error(logTag, "CompareFriend localContactList: == null localHashMap == null");
			return;
		}

		NamedEntry tel = null;
		ContactInfo3 info = null;
		// Walks every phone of every contact, starting from index DataConfig.STATUS_ONE; numbers
		// that convert to 0 are skipped.
		for (int i = DataConfig.STATUS_ONE; i < localContactList.size(); i++) {
			info = (ContactInfo3) localContactList.get(i);
			for (int j = 0; j < info.phones.size(); j++) {
				tel = (NamedEntry) info.phones.get(j);
				Long uid = DataUtil.phoneNumberToLong(tel.label);
				if (uid == 0) {
					continue;
				}

				FriendRecord friend = (FriendRecord) localHashMap.get(uid);
				if (friend != null) {
					// Writing the pass time marks the record as still present, so
					// collectRemovedFriends leaves it alone.
					friend.flags = lastSyncTime;
					if (friend.synStatus == 2) {
						FriendStatus st = new FriendStatus();
						st.userId = uid;
						st.status = 32;
						// A known friend with synStatus 2 is reported with status 32, and only if
						// the vector has no equal FriendStatus yet.
						if (!friendStatus.contains(st)) {
							friendStatus.add(st);
						}
					}
				}
				else {
					// A number not yet in the map is added through addFriend with the pass time
					// and value 2, and reported with status 17.
					DataCenter.friendList.addFriend(uid, lastSyncTime, (byte) 2);
					FriendStatus st = new FriendStatus();
					st.userId = uid;
					st.status = 17;
					friendStatus.add(st);
				}
			}
		}
	}

	synchronized public void checkSyncTimeout() {

		// Does nothing until notifySync has been called at least once.
		if (notified) {
			if (isSyncTimedOut()) {
				AppLogger.error(logTag, "SynFriendThread CheckSynTimerOut");
				// On timeout the pass is dropped: the state returns to 1, a full sync is forced
				// and the next upload is preceded by EndSynContact.
				setSyncState(1);
				waitingEndSync = true;
				syncTime = 0;
				needFullSync = true;
			}

			if (MessageInterface.isFriLoggedIn() && syncState == 1
					&& idle
					&& (pendingNotifies != 0 || needFullSync)) {
				idle = false;
				synchronizeFriends();
			}
		}
	}

	public void collectRemovedFriends(Vector friendStatus) {

		ConcurrentHashMap localHashMap = DataCenter.friendList.getFriendMap();
		if (localHashMap == null) {
			AppLogger.error(logTag, "CompareFriend localContactList: == null localHashMap == null");
			return;
		}

		for (Iterator iter = localHashMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			FriendRecord friend = (FriendRecord) entry.getValue();
			// Records with a nonzero telHash that this pass did not stamp are treated as gone from
			// the contacts.
			if (friend.telHash != 0 && friend.flags != lastSyncTime) {
				addFriendIfMissing(friendStatus, friend.telHash);
			}
		}
	}

	synchronized public void notifySync() {
		AppLogger.debug(logTag, "NotifySynFriend");
		notified = true;
		pendingNotifies++;
	}

	public void uploadFriends(Vector friendStatus) {
		if (SndaTTService.msgCenter == null) {
			AppLogger.error(logTag, "UploadFriend SndaTTService.msgCenter == null");
			return;
		}

		if (waitingEndSync && SndaTTService.msgCenter.EndSynContact()) {
			waitingEndSync = false;
		}

		// Each upload gets a new transaction id, readable through getSyncTime; it goes back to 0
		// when a pass ends or a full sync is marked.
		syncTime = TransactionManager.nextTransId();

		if (friendStatus != null) {
			SndaTTService.msgCenter.SynContact(friendStatus.size(), friendStatus.toArray(), syncTime);
		}
		else {
			// A full sync with no change list sends a count of 0 and a null array.
			SndaTTService.msgCenter.SynContact(0, null, syncTime);
		}
	}

	synchronized public void onEndSync() {
		AppLogger.debug(logTag, "OnEndSynFriend");
		setSyncState(1);
		needFullSync = false;
		pendingNotifies--;
		syncTime = 0;
	}

	
	/**
	 * Mark that a full synchronization is required.
	 * */
	public void markFullSync() {
		// Clearing syncTime as well drops the id of any outstanding upload, so getSyncTime returns
		// 0 until the next uploadFriends.
		needFullSync = true;
		syncTime = 0;
	}
	
	public long getSyncTime() {
		return syncTime;
	}
}
