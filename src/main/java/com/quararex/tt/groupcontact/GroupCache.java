/*
 * Holds process-wide copies of the group data, each guarded by its own read-write lock: group id
 * to GroupInfo, group id to the set of member raw contact ids, and the display order of group ids.
 * Setters clear the stored collection and copy the caller's entries in, and getters clear the
 * caller's collection and copy the stored entries out, so the outer map or list is never shared.
 * The member HashSets inside the contact-group map are still shared by reference, since putAll
 * copies entries, not values. GroupDataLoader fills the cache and GroupSelector reads it.
 */
package com.quararex.tt.groupcontact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GroupCache {
	private static HashMap groupInfos = new HashMap();
	private static HashMap contactGroups = new HashMap();
	private static HashMap groupIdMap = new HashMap();
	private static HashSet groupIdSet = new HashSet();
	private static ArrayList groupOrder = new ArrayList();

	private static ReadWriteLock groupInfoLock = new ReentrantReadWriteLock();
	private static Lock groupInfoWriteLock = groupInfoLock.writeLock();
	private static Lock groupInfoReadLock = groupInfoLock.readLock();

	private static ReadWriteLock groupIdSetLock = new ReentrantReadWriteLock();
	private static Lock groupIdSetWriteLock = groupIdSetLock.writeLock();
	private static Lock groupIdSetReadLock = groupIdSetLock.readLock();

	private static ReadWriteLock contactGroupLock = new ReentrantReadWriteLock();
	private static Lock contactGroupWriteLock = contactGroupLock.writeLock();
	private static Lock contactGroupReadLock = contactGroupLock.readLock();

	private static ReadWriteLock groupOrderLock = new ReentrantReadWriteLock();
	private static Lock groupOrderWriteLock = groupOrderLock.writeLock();
	private static Lock groupOrderReadLock = groupOrderLock.readLock();

	/**
	 * Builds a comma-joined list of the names of every group whose member set holds contactId, and
	 * appends each such group id to groupIds without clearing it first. Groups missing from
	 * groupInfos are skipped. Both read locks are taken, group info first. Example: a contact in
	 * groups 3 and 5 named A and B gives "A,B" in map iteration order, and 3 and 5 are added to
	 * groupIds.
	 */
	public static String getGroupNames(int contactId, ArrayList groupIds) {
		String strName = "";
		try {
			groupInfoReadLock.lock();
			contactGroupReadLock.lock();
			for (Iterator groupIt = contactGroups.entrySet().iterator(); groupIt
					.hasNext();) {

				Map.Entry entry = (Map.Entry) groupIt.next();
				int groupId = ((Integer) entry.getKey()).intValue();
				HashSet contactSet = (HashSet) entry.getValue();
				// The break makes this loop run its body at most once, so it acts as a test of
				// whether contactId is in this group.
				for (Iterator it = contactSet.iterator(); contactSet.contains(contactId);) {
					GroupInfo groupInfo = (GroupInfo) groupInfos.get(groupId);
					if (groupInfo != null) {
						strName += groupInfo.name + ",";
						groupIds.add(groupId);
					}
					break;
				}
			}
			// Drops the trailing comma; with no matches the result stays empty.
			if (!strName.equals(""))
				strName = strName.substring(0, strName.length() - 1);
		} finally {
			contactGroupReadLock.unlock();
			groupInfoReadLock.unlock();
		}
		return strName;
	}

	/**
	 * Returns a new copy of the set stored under the given key, or null when the key is absent;
	 * the caller may change the copy freely.
	 */
	public static HashSet getGroupIdsOfContact(int contactId) {
		HashSet contactSet = null;
		try {
			contactGroupReadLock.lock();
			if (null != contactGroups && contactGroups.containsKey(contactId)) {
				contactSet = new HashSet();
				contactSet.addAll((Collection) contactGroups.get(contactId));
			}
		} finally {
			contactGroupReadLock.unlock();
		}
		return contactSet;
	}

	public static void getGroupOrder(ArrayList synOrder) {
		try {
			groupOrderReadLock.lock();
			synOrder.clear();
			synOrder.addAll(groupOrder);
		} finally {
			groupOrderReadLock.unlock();
		}
	}

	public static void getGroupInfos(HashMap synGroupInfo) {
		try {
			groupInfoReadLock.lock();
			synGroupInfo.clear();
			synGroupInfo.putAll(groupInfos);
		} finally {
			groupInfoReadLock.unlock();
		}
	}

	public static void setGroupOrder(ArrayList synOrder) {
		// The write lock keeps readers from seeing the list between clear and addAll.
		groupOrderWriteLock.lock();
		groupOrder.clear();
		groupOrder.addAll(synOrder);
		groupOrderWriteLock.unlock();
	}

	public static void getContactGroups(HashMap synGroupContact) {
		try {
			contactGroupReadLock.lock();
			synGroupContact.clear();
			synGroupContact.putAll(contactGroups);
		} finally {
			contactGroupReadLock.unlock();
		}
	}

	public static void setGroupInfos(HashMap synGroupInfo) {
		groupInfoWriteLock.lock();
		groupInfos.clear();
		groupInfos.putAll(synGroupInfo);
		groupInfoWriteLock.unlock();
	}

	public static void setContactGroups(HashMap synContactGroup) {
		contactGroupWriteLock.lock();
		contactGroups.clear();
		contactGroups.putAll(synContactGroup);
		contactGroupWriteLock.unlock();
	}
}
