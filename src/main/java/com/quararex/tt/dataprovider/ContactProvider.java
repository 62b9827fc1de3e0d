/*
 * Reads phone-number rows from the Android contacts data table, groups them per raw contact into
 * ContactInfo3 objects, drops contacts whose name and phone list hash alike, and hands the result
 * to DataCenter.contactList. Duplicate handling lives in two static maps, cleared at the start of
 * every getContactList call. duplicateIdMap sends a dropped id to the id it duplicates and is used
 * by ContactListStore.findContactById, and groupedIdsMap lists every id that shares a kept
 * contact's content. loadFriendList separately reads the local friend table into a map keyed by
 * numeric phone value for DataCenter.friendList.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class ContactProvider {
	static ConcurrentHashMap duplicateIdMap = new ConcurrentHashMap();
	static ConcurrentHashMap groupedIdsMap = new ConcurrentHashMap();

	public static Integer getCanonicalId(int id) {
		return (Integer) duplicateIdMap.get(id);
	}

	public static Vector getContactList(int mode, Context paramContext) {
		Vector localArrayList = new Vector();
		ConcurrentHashMap idIndexMap = new ConcurrentHashMap();
		ConcurrentHashMap phoneIndexMap = new ConcurrentHashMap();
		HashMap contentHashMap = new HashMap();
		HashMap countedIds = new HashMap();
		ConcurrentHashMap rawContactMap = new ConcurrentHashMap();
		AppLogger.debug("ContactProvider", "getContactList " + mode);
		duplicateIdMap.clear();
		groupedIdsMap.clear();
		// Custom users go into the list and maps first, so every mode, 0 included, starts with
		// them.
		CustomUserList.loadCustomUsers(idIndexMap, phoneIndexMap,
				localArrayList);
		Cursor localCursor = null;
		// Mode 0 skips the device query and publishes only those entries.
		if (mode == 0) {
			DataCenter.contactList.setPhoneIndexMap(phoneIndexMap);
			DataCenter.contactList.setIdIndexMap(idIndexMap);
			DataCenter.contactList.setContactList(localArrayList);
			DataCenter.onLoadContactList();
			return localArrayList;
		}
		ContentResolver localContentResolver = paramContext
				.getContentResolver();
		Uri localUri = ContactsContract.Data.CONTENT_URI;
		// The cursor indexes below follow this order: 1 raw contact id, 2 name, 3 number, 4
		// account, 5 data2 as the entry code, 6 photo id.
		String[] arrayOfString = new String[7];
		arrayOfString[0] = "mimetype";
		arrayOfString[1] = "raw_contact_id";
		arrayOfString[2] = "display_name";
		arrayOfString[3] = "data1";
		arrayOfString[4] = "account_name";
		arrayOfString[5] = "data2";
		arrayOfString[6] = "photo_id";
		ContactCounts localStat = new ContactCounts();
		String str = "mimetype='vnd.android.cursor.item/phone_v2'";

		ContactInfo3 localContactInfo = null;
		try {
			localCursor = localContentResolver.query(localUri,
					arrayOfString, str, null, null);
			if(localCursor == null){
				// A null cursor returns without updating the store or the counts.
				return localArrayList;
			}
			AppLogger.debug("ContactProvider", "localContentResolver.query Count:" + localCursor.getCount());
				if (localCursor.moveToFirst()) {
					do {
						if (localCursor.isAfterLast())
							break;

						int i = localCursor.getInt(1);
						String accountName = localCursor.getString(4);
						// Only an account named exactly "SIM" counts as a SIM contact.
						boolean isSim = (accountName != null)
								&& (accountName.compareTo("SIM") == 0) ? true
								: false;
						// Rows without a raw contact id are skipped; continue still advances the
						// cursor, because in a do-while it jumps to the loop condition.
						if(i == 0){
							continue;
						}
						localContactInfo = (ContactInfo3) rawContactMap.get(i);
						// countedIds makes each raw contact count once. Counting happens before
						// the mode filter, so the totals also cover contacts the mode leaves out.
						if(countedIds.put(i, Boolean.TRUE) == null){
							if (isSim == false)
								++localStat.phoneCount;
							else
								++localStat.simCount;
						}

						// mode 1 keeps only SIM contacts, mode 2 only phone contacts
						if (((mode != 1) || isSim) && ((mode != 2) || !isSim)) {
							if(localContactInfo != null){
								NamedEntry localNamedEntry = new NamedEntry();
								localNamedEntry.label = localCursor.getString(3);
								localNamedEntry.code = localCursor.getShort(5);
								localNamedEntry.normalizeLabel();
								localContactInfo.phones.add(localNamedEntry);
							}
							else {
								// The first row of a raw contact creates it with its name, pinyin
								// keys, photo and a provisional sortPosition in load order; later
								// rows only add phones.
								localContactInfo = new ContactInfo3();
								localContactInfo.contactId = i;
								localContactInfo.displayName = localCursor.getString(2);
								DataUtil.fillPinyin(localContactInfo);
								NamedEntry localNamedEntry = new NamedEntry();
								localNamedEntry.code = localCursor.getShort(5);
								localNamedEntry.label = localCursor.getString(3);
								localContactInfo.sortPosition = (rawContactMap
										.size() + 1);
								localNamedEntry.normalizeLabel();
								localContactInfo.phones.add(localNamedEntry);
								localContactInfo.photoId = localCursor.getLong(6);
								rawContactMap.put(i, localContactInfo);
							}
						}

					} while (localCursor.moveToNext());
				}
		} catch (Throwable localThrowable) {
			// Any failure is only logged; contacts read before it still go through the steps
			// below.
			AppLogger.error("ContactProvider", "getContactList localThrowable :" + localThrowable);
		} finally {
			AppLogger.debug("ContactProvider", "getContactList close localCursor");
			if (localCursor != null) {
				localCursor.close();
			}
		}
		// ConcurrentHashMap iteration order is unspecified, so which of two matching contacts is
		// kept does not follow load order.
		Iterator localIterator = rawContactMap.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();
			ContactInfo3 contactInfo = (ContactInfo3) localEntry.getValue();
			checkPreContactInfo(contactInfo, contentHashMap, phoneIndexMap, idIndexMap, localArrayList);
		}
		AppLogger.debug("ContactProvider", "getContactList 333 localHashMap:" + idIndexMap.size());
		// setIdIndexMap must come before setContactList, because setContactList sorts and rebuilds
		// that map in name order; swapping them would leave load-order positions behind.
		DataCenter.contactList.setContactCounts(localStat);
		DataCenter.contactList.setPhoneIndexMap(phoneIndexMap);
		DataCenter.contactList.setIdIndexMap(idIndexMap);
		DataCenter.contactList.setContactList(localArrayList);
		DataCenter.onLoadContactList();
		return localArrayList;
	}

	public static void loadFriendList(Context paramContext) {
		ConcurrentHashMap localHashMap = new ConcurrentHashMap();
		Cursor localCursor = null;
		DatabaseTable friendTable = new DatabaseTable("ttfriend", paramContext, 2);
		String[] arrayOfString = new String[3];
		arrayOfString[0] = "tel";
		arrayOfString[1] = "syn_status";
		arrayOfString[2] = "usertype";
		try {
			localCursor = friendTable.queryAll(arrayOfString);
			if (localCursor != null) {
				AppLogger.debug("ContactProvider", "getFriendList Count:" + localCursor.getCount());
				if (localCursor.moveToFirst()) {
					do {
						FriendRecord localFriendRecord = new FriendRecord();
						// Rows are keyed by the numeric form of the tel column, so a later row
						// with the same value replaces the earlier one.
						localFriendRecord.telHash = DataUtil
								.phoneNumberToLong(localCursor
										.getString(localCursor
												.getColumnIndex(arrayOfString[0])));
						// The short columns are narrowed to byte, which keeps only the low eight
						// bits.
						localFriendRecord.synStatus = (byte) localCursor
								.getShort(localCursor
										.getColumnIndex(arrayOfString[1]));
						localFriendRecord.userType = (byte) localCursor
								.getShort(localCursor
										.getColumnIndex(arrayOfString[2]));
						
						// reset has an empty body, so the fields stay as read.
						localFriendRecord.reset();
						localHashMap.put(localFriendRecord.telHash,
								localFriendRecord);
					} while (localCursor.moveToNext());
				}
			}
		} catch (Exception localException) {
			AppLogger.error("ContactProvider", "getFriendList localException:" + localException);
		} finally {
			if (localCursor != null) {
				localCursor.close();
			}
			friendTable.closeAll();
		}
		AppLogger.debug("ContactProvider", " getFriendList " + localHashMap.size());
		// Runs even after an exception, with whatever rows were read by then.
		DataCenter.friendList.setCompareList(localHashMap);
	}

	/**
	 * Adds a contact to the output unless its content hash matches one already seen. paramHashMap
	 * maps a hash to the first contact id, higherMap maps a phone value to a contact id, midMap
	 * maps a contact id to its sortPosition, and lowerArrayList collects the kept contacts. If any
	 * of these is null, the method logs and returns. Example: ids 7 and 9 with the same name and
	 * the same numbers in the same order give duplicateIdMap 9→7 and groupedIdsMap 7→[7, 9], and
	 * only 7's numbers enter higherMap.
	 */
	public static void checkPreContactInfo(ContactInfo3 paramContactInfo3,
			HashMap paramHashMap, ConcurrentHashMap higherMap,
			ConcurrentHashMap midMap, Vector lowerArrayList) {
		if ((higherMap == null) || (midMap == null) || (lowerArrayList == null)) {
			AppLogger.error("ContactProvider" ," CheckPreContactInfo localTelMap == null OR etc");
			return;
		}

		if (paramContactInfo3 == null) return;

		// Filling nulls first lets computeContentHash read the name and the phone list.
		paramContactInfo3.ensureFields();
		int i = paramContactInfo3.computeContentHash();

		Integer localInteger = (Integer) paramHashMap
				.get(Integer.valueOf(i));
		if (localInteger == null) {
			paramHashMap.put(Integer.valueOf(i),
					paramContactInfo3.getContactId());

			for (int j = 0; j < paramContactInfo3.phones.size(); j++) {
				NamedEntry localNamedEntry = (NamedEntry) paramContactInfo3.phones
						.get(j);
				if (localNamedEntry == null) {
					continue;
				}

				long l = DataUtil.phoneNumberToLong(localNamedEntry.label);
				// Labels whose numeric form is 0 stay out of the phone map; a number shared with
				// an earlier kept contact is remapped to this one.
				if (l == 0L) {
					continue;
				}
				higherMap.put(Long.valueOf(l), paramContactInfo3.contactId);
			}

			lowerArrayList.add(paramContactInfo3);
			midMap.put(paramContactInfo3.contactId,
					Integer.valueOf(paramContactInfo3.sortPosition));
			ArrayList localArrayList = new ArrayList();
			localArrayList.add(Integer.valueOf(paramContactInfo3.contactId));
			groupedIdsMap.put(paramContactInfo3.contactId, localArrayList);
		} else {
			duplicateIdMap.put(paramContactInfo3.contactId, localInteger);
			ArrayList localArrayList = (ArrayList) groupedIdsMap
					.get(localInteger);
			if (localArrayList != null) {
				localArrayList.add(Integer.valueOf(paramContactInfo3
						.contactId));
			}
		}
	}

	/**
	 * Returns null for ids that were dropped as duplicates or never loaded.
	 */
	public static ArrayList getGroupedIds(int paramInt) {
		return (ArrayList) groupedIdsMap.get(paramInt);
	}

}
