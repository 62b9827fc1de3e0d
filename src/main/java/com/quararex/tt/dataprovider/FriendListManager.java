/*
 * Keeps the friend records received from the server in friendMap, keyed by friend id. Alongside it
 * sits a cache of friends whose contact status is 1 or 2: friendStatusMap is keyed by contact id,
 * and friendIds holds the matching friend ids. Status packets and list loads update friendMap and
 * then call checkFriend. checkFriend resolves the friend's contact ids through CustomUserList and
 * DataCenter, and updateFriendStatus adds or drops cache entries. getFriendListByStatus turns that
 * cache into sorted ContactInfo3 objects. Every change to the two status structures happens while
 * holding this object's lock.
 */
package com.quararex.tt.dataprovider;

import com.quararex.tt.packet.FriendStatus;
import com.quararex.tt.util.AppLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class FriendListManager {

	private static String LOG_TAG = "FriendList";

	/**
	 * Values are FriendRecord, keyed by telHash; zero ids are never added by the methods here.
	 */
	private ConcurrentHashMap friendMap = new ConcurrentHashMap();
	/**
	 * Contact id to CacheEntry, where tag is the contact id and timestamp is the friend id.
	 */
	private ConcurrentHashMap friendStatusMap = new ConcurrentHashMap();
	/**
	 * A plain HashSet, changed only inside synchronized code.
	 */
	private HashSet         friendIds    = new HashSet();

	/**
	 * Adds a record only when its id is nonzero and not present yet, so an existing record and the
	 * status already in it win over the incoming one.
	 */
	private synchronized void cacheFriend(FriendRecord record) {
		FriendRecord drecord = (FriendRecord) friendMap.get(record.telHash);
		if (null == drecord) {
			if (record.telHash != 0) {
				friendMap.put(record.telHash, record);
			}
		}
	}

	/**
	 * A comparator contract violation during sorting is swallowed, and the list is returned in
	 * whatever order it has.
	 */
	private void sortByStatus(Vector vle) {

		if (null == vle) {
			AppLogger.error(LOG_TAG, "SortByStatus ");
			return;
		}
		ContactComparator c = new ContactComparator();
		try {
			Collections.sort(vle, c);
		} catch (IllegalArgumentException exc) {
		}
	}

	public void refresh() {
		rebuildFriendStatus();
	}

	/**
	 * updateFriendStatus can run twice, once for the channel contact id and once for the contact
	 * index, falling back to CustomUserList. For example, friend 7 with channel contact 3 and
	 * contact index 9 is checked against both 3 and 9.
	 */
	public void checkFriend(long uFriendId) {
		if (uFriendId == 0)
			return;

		int uContactId = CustomUserList.getContactIdByChannel(uFriendId);
		if (0 != uContactId) {
			FriendListManager.this.updateFriendStatus(uFriendId, uContactId);
		}

		uContactId = DataCenter.getContactIndex(uFriendId);

		if (uContactId == 0) {
			uContactId = CustomUserList.getContactIdByFriendId(uFriendId);

		}

		if (0 == uContactId) {
			// 好友对应联系人无效
			AppLogger.debug(LOG_TAG, " CheckFriend uFriendId:" + uFriendId
					+ " uContactId: " + uContactId);
		} else {
			FriendListManager.this.updateFriendStatus(uFriendId, uContactId);
		}
	}

	/**
	 * Status is read before taking the lock. An absent contact is cached only when its status is 1
	 * or 2, and a cached contact is removed only when its status is neither. A cached contact that
	 * is still 1 or 2 is left unchanged, including its stored friend id.
	 */
	protected void updateFriendStatus(long uFriendId, int uContactId) {
		// 检查当前好友状态
		int uStatus = DataCenter.getFriendStatusByContactId(uContactId);

		synchronized (this) {
			CacheEntry oldEntry = (CacheEntry) friendStatusMap.get(uContactId);

			// 不在缓存中的在线好友
			if (null == oldEntry) {
				if (uStatus == 2 || uStatus == 1) {
					AppLogger.debug(LOG_TAG, " CheckFriend uFriendId:"
							+ uFriendId + " uContactId: " + uContactId
							+ " uStatus: " + uStatus + " size: "
							+ friendStatusMap.size());
					CacheEntry entry = new CacheEntry();
					entry.tag = uContactId;
					entry.timestamp = uFriendId;
					friendStatusMap.put(entry.tag, entry);
					friendIds.add(entry.timestamp);
				}

			} else {
				// 曾经是，再次变化为非在线状态
				if (uStatus != 2 && uStatus != 1) {
					AppLogger.debug(LOG_TAG, " CheckFriend remove uFriendId:"
							+ uFriendId + " uContactId: " + uContactId
							+ " uStatus: " + uStatus);
					friendStatusMap.remove(uContactId);
					friendIds.remove(uFriendId);
				}
			}
		}
	}

	/**
	 * Overwrites any existing record for the id, storing offset in synStatus. It does not run
	 * checkFriend, so the status cache is not updated here.
	 */
	public void addFriend(long uFriendId, int nFlag, byte offset) {
		if (uFriendId != 0) {
			AppLogger.debug(LOG_TAG, " AddFriend uFriendId:" + uFriendId);
			FriendRecord record = new FriendRecord();
			record.telHash = uFriendId;
			record.synStatus = offset;
			record.flags = nFlag;
			record.userType = 0;
			record.reset();
			synchronized (this) {
				friendMap.put(record.telHash, record);
			}
		}
	}

	/**
	 * Record fields are set outside the lock on a shared object. An unknown id creates a new
	 * record with synStatus 6. checkFriend then refreshes the status cache.
	 */
	public void applyStatusUpdate(FriendStatus allStatus) {
		if (null == friendStatusMap) {
			return;
		}

		if (0 == allStatus.userId) {
			return;
		}

		AppLogger.debug(LOG_TAG, "UpdateFriendStatus uFriendId:"
				+ allStatus.userId + " uFriendStatus " + allStatus.status
				+ " size:" + friendStatusMap.size());

		FriendRecord fi = null;

		synchronized (this) {
			fi = (FriendRecord) friendMap.get(allStatus.userId);
		}
		if (null != fi) {
			fi.userType = allStatus.status;
			fi.state = allStatus.getClientType();
			fi.extraFlag = allStatus.getSubOption();
			fi.level = allStatus.getProtocolVersion();
		} else {
			fi = new FriendRecord();
			fi.telHash = allStatus.userId;
			fi.userType = allStatus.status;
			fi.state = allStatus.getClientType();
			fi.extraFlag = allStatus.getSubOption();
			fi.level = allStatus.getProtocolVersion();
			fi.reset();
			fi.synStatus = 6;

			synchronized (this) {
				friendMap.put(fi.telHash, fi);
			}
		}
		FriendListManager.this.checkFriend(allStatus.userId);

	}

	/**
	 * synStatus gets the original status byte. The vector element itself is changed from 1 to 2
	 * before it reaches DataCenter.dbUserTypeUpdate: status 1 leaves synStatus 1 but sends 2.
	 * Entries with id 0 are still changed that way and still sent.
	 */
	public void updateSynStatus(Vector vlt) {
		if (null == friendStatusMap || null == vlt) {
			return;
		}

		for (int i = 0; i < vlt.size(); i++) {
			FriendStatus status = (FriendStatus) vlt.get(i);
			long uFriendId = status.userId;
			byte uFriendStatus = status.status;

			if (status.status == 2 || status.status == 1) {
				status.status = 2;
			}

			if (0 == uFriendId) {
				continue;
			}

			FriendRecord fi = null;

			synchronized (this) {
				fi = (FriendRecord) friendMap.get(uFriendId);
			}
			if (null != fi) {
				fi.synStatus = uFriendStatus;
			}

		}
		AppLogger.error(LOG_TAG, "UpdateSynStatus Exit " + vlt.size());
		DataCenter.dbUserTypeUpdate(vlt);
	}

	/**
	 * Only adds records that are new (see cacheFriend). Every entry, new or not, is then rechecked
	 * against the status cache.
	 */
	public synchronized void setCompareList(ConcurrentHashMap paramMap) {
		AppLogger.debug(LOG_TAG, "SetCompareList Enter" + paramMap.size());
		Iterator localIterator = paramMap.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry localMap = (Map.Entry) localIterator.next();
			FriendRecord record = (FriendRecord) localMap.getValue();
			cacheFriend(record);
			AppLogger.debug(LOG_TAG, "SetCompareList mFriendId"
					+ record.telHash + " uFriStatus ");
			FriendListManager.this.checkFriend(record.telHash);
		}
		AppLogger.debug(LOG_TAG, "SetCompareList Exit" + friendStatusMap.size());
	}

	
	/**
	 * Returns the record's userType, or 0 for id 0 or an unknown id.
	 */
	public int getFriendStatus(long peerId) {
		if (peerId == 0) {
			return 0;
		}

		FriendRecord entry;
		synchronized (this) {
			entry = (FriendRecord) friendMap.get(peerId);
		}

		if (null != entry) {
			return entry.userType;
		} else {
			return 0;
		}
	}

	public synchronized void reloadContacts() {
		CustomUserList.addDefaultFriend();
	}

	/**
	 * nFlag is narrowed to a byte for userType. Unlike addFriend, this runs checkFriend at once
	 * while holding the lock.
	 */
	public void addDefaultFriend(long uFriendId, int nFlag) {
		if (uFriendId != 0) {
			AppLogger.debug(LOG_TAG, " AddDefaultFriend uFriendId:"
					+ uFriendId + " uStatus: " + nFlag);
			FriendRecord i = new FriendRecord();
			i.telHash = uFriendId;
			i.flags = 0;

			i.userType = (byte) nFlag;
			i.reset();

			synchronized (this) {
				friendMap.put(i.telHash, i);
				FriendListManager.this.checkFriend(i.telHash);
			}
		}
	}

	/**
	 * Returns the extraFlag taken from the last status packet, or 0.
	 */
	public byte getFriendFlag(long peerId) {
		if (peerId == 0) {
			return 0;
		}

		FriendRecord i;
		synchronized (this) {
			i = (FriendRecord) friendMap.get(peerId);
		}

		if (null != i) {
			return i.extraFlag;
		} else {
			return 0;
		}
	}

	/**
	 * Clears the status cache and rebuilds it from every friend record, using the statuses
	 * DataCenter reports now.
	 */
	public synchronized void rebuildFriendStatus() {
		Iterator localIterator = this.friendMap.entrySet().iterator();
		friendStatusMap.clear();
		friendIds.clear();
		while (localIterator.hasNext()) {
			Map.Entry localMap = (Map.Entry) localIterator.next();
			FriendRecord ls = (FriendRecord) localMap.getValue();
			FriendListManager.this.checkFriend(ls.telHash);
		}
	}

	/**
	 * Returns state, which holds the client type from the last status packet, or 0.
	 */
	public int getFriendType(long peerId) {
		if (peerId == 0) {
			return 0;
		}

		FriendRecord i;
		synchronized (this) {
			i = (FriendRecord) friendMap.get(peerId);
		}

		if (null != i) {
			return i.state;
		} else {
			return 0;
		}
	}

	/**
	 * Returns the live map, not a copy; changes made through it skip this object's lock.
	 */
	public ConcurrentHashMap getFriendMap() {
		return this.friendMap;
	}

	/**
	 * Returns null when DataCenter.contactList is missing. Cached contacts that contactList cannot
	 * find are left out of the result.
	 */
	protected synchronized Vector getFriendListByStatus() {
		AppLogger.debug(LOG_TAG, " GetFriendListbyStatus mFriendHashMap size:"
				+ friendStatusMap.size());
		Vector vi = null;

		if (null == friendStatusMap || null == DataCenter.contactList) {
			AppLogger
					.error(LOG_TAG,
							"GetFriendListbyStatus mFriendHashMap == null OR DataCenter.mContactList == null");
			return null;
		}

		vi = new Vector(friendStatusMap.size());
		Iterator localIterator = friendStatusMap.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry localMap = (Map.Entry) localIterator.next();
			CacheEntry ls = (CacheEntry) localMap.getValue();
			ContactInfo3 i = DataCenter.contactList
					.findContactById(ls.tag);
			if (null != i) {
				vi.add(i);
			}
		}

		sortByStatus(vi);
		AppLogger.debug(LOG_TAG, "GetFriendListbyStatus mFriendStatus: "
				+ vi.size());
		return vi;
	}

	/**
	 * The contact id is looked up first. The friend is removed from all three structures only when
	 * DataConfig.isNonNegative accepts that id.
	 */
	public void delFriend(long uFriendId) {
		if (uFriendId != 0) {
			int uContactId = DataCenter.getContactIndex(uFriendId);
			AppLogger.debug(LOG_TAG, "DelFriend uFriendId:" + uFriendId
					+ " uContactId:" + uContactId);

			if (DataConfig.isNonNegative(uContactId)) {
				synchronized (this) {
					this.friendMap.remove(uFriendId);
					friendStatusMap.remove(uContactId);
					friendIds.remove(uFriendId);
				}
			}
		}
	}

	/**
	 * Changes userType 1 to 2 for every record.
	 */
	public synchronized void resetPendingStatus() {
		Iterator localIterator = friendMap.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry localMap = (Map.Entry) localIterator.next();
			FriendRecord ls = (FriendRecord) localMap.getValue();
			if (ls.userType == 1) {
				ls.userType = 2;
			}
		}
	}

	/**
	 * Same 1-to-2 change as resetPendingStatus, but default and custom users keep their userType.
	 */
	public synchronized void refreshOnlineStatus() {
		Iterator localIterator = friendMap.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry localMap = (Map.Entry) localIterator.next();
			FriendRecord ls = (FriendRecord) localMap.getValue();
			Long friendid = ls.telHash;
			if (CustomUserList.isDefaultUser(friendid)
					|| CustomUserList.isCustomUserByFriendId(ls.telHash)) {
				continue;
			}

			if (ls.userType == 1) {
				ls.userType = 2;
			}
		}
	}

	/**
	 * Sets synStatus 6 on every record, the value endSyncMessage writes for all database rows.
	 */
	public synchronized void markAllSyncDirty() {
		Iterator localIterator = friendMap.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry localMap = (Map.Entry) localIterator.next();
			FriendRecord ls = (FriendRecord) localMap.getValue();
			ls.synStatus = 6;
		}
	}
}
