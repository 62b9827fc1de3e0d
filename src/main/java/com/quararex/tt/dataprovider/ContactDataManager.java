package com.quararex.tt.dataprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.quararex.tt.TTApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The phone book as the screens see it: contacts and their numbers read from ContactsContract,
 * a filter over them, and the listeners, friend states and call logs of DataCenter. Every list
 * starts with the owner entry (contactId -1).
 */
public class ContactDataManager {
	private static final Uri SIM_URI = Uri.parse("content://icc/adn");

	private static Vector contacts;
	private static String filterText;
	private static Collection contactItems;

	public static synchronized void load() {
		Vector list = new Vector();
		ContentResolver resolver = TTApp.getAppContext().getContentResolver();
		LinkedHashMap byId = new LinkedHashMap();
		Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.PHOTO_ID },
				null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					ContactInfo2 info = new ContactInfo2();
					info.contactId = c.getInt(0);
					info.displayName = c.getString(1) == null ? "" : c.getString(1);
					info.name = info.displayName;
					info.searchKey = info.displayName;
					info.photoUri = c.getString(2);
					info.photoId = c.getLong(3);
					if (info.photoId != 0) {
						info.photoIds.add(Long.valueOf(info.photoId));
						info.photos.add(info.photoUri);
					}
					info.sortPosition = byId.size() + 1;
					byId.put(Integer.valueOf(info.contactId), info);
				}
			} finally {
				c.close();
			}
		}
		c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.LABEL },
				null, null, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					ContactInfo2 info = (ContactInfo2) byId.get(Integer.valueOf(c.getInt(0)));
					if (info == null || c.getString(1) == null)
						continue;
					info.numbers.add(new ContactNumber(c.getString(1), c.getInt(2)));
					info.addPhone(c.getString(1), (short) c.getInt(2));
				}
			} finally {
				c.close();
			}
		}
		list.addAll(byId.values());
		contacts = list;
	}

	private static synchronized Vector contacts() {
		if (contacts == null)
			load();
		return contacts;
	}

	private static ContactInfo2 ownerEntry() {
		ContactInfo2 owner = new ContactInfo2();
		owner.contactId = -1;
		// state -1 marks the owner's own card, which the recipient pickers leave out
		owner.state = -1;
		ContactInfo3 stored = DataCenter.getContactByContactId(-1);
		if (stored != null) {
			owner.displayName = stored.displayName;
			owner.name = stored.displayName;
			for (int i = 0; i < stored.phones.size(); i++) {
				NamedEntry entry = (NamedEntry) stored.phones.get(i);
				owner.numbers.add(new ContactNumber(entry.label, entry.code));
				owner.addPhone(entry.label, entry.code);
			}
		}
		return owner;
	}

	private static boolean matches(ContactInfo2 info, String text) {
		if (info.displayName != null && info.displayName.toLowerCase().contains(text.toLowerCase()))
			return true;
		for (int i = 0; i < info.numbers.size(); i++) {
			String number = ((ContactNumber) info.numbers.get(i)).number;
			if (number != null && number.replace("-", "").replace(" ", "").contains(text))
				return true;
		}
		return false;
	}

	public static Vector getAllContacts() {
		Vector result = new Vector();
		result.add(ownerEntry());
		result.addAll(contacts());
		return result;
	}

	/**
	 * All contacts while no filter is set, else the owner entry and the contacts whose name or a
	 * number contains the filter text.
	 */
	public static Vector getContacts() {
		String text = filterText;
		if (text == null || text.length() == 0)
			return getAllContacts();
		Vector result = new Vector();
		result.add(ownerEntry());
		Vector all = contacts();
		for (int i = 0; i < all.size(); i++) {
			ContactInfo2 info = (ContactInfo2) all.get(i);
			if (matches(info, text))
				result.add(info);
		}
		return result;
	}

	public static Vector getContactList() {
		return getContacts();
	}

	public static void setFilterText(String text) {
		filterText = text;
	}

	public static void filterContacts(String text) {
		filterText = text;
	}

	public static void searchContacts(String text) {
		filterText = text;
	}

	public static void setContactItems(Collection items) {
		contactItems = items;
	}

	public static ContactInfo2 findByNumber(String number) {
		if (number == null)
			return null;
		Vector all = contacts();
		for (int i = 0; i < all.size(); i++) {
			ContactInfo2 info = (ContactInfo2) all.get(i);
			for (int j = 0; j < info.numbers.size(); j++) {
				if (PhoneNumberUtils.compare(number, ((ContactNumber) info.numbers.get(j)).number)) {
					info.setSelectedPhoneIndex((byte) j);
					return info;
				}
			}
		}
		return null;
	}

	public static ContactInfo2 findByAddress(String address) {
		return findByNumber(address);
	}

	/**
	 * The contact of the number, or an entry with contactId -1 that holds only the number.
	 */
	public static ContactInfo2 getContactInfo(String address) {
		ContactInfo2 info = findByNumber(address);
		if (info != null)
			return info;
		info = new ContactInfo2();
		info.contactId = -1;
		info.displayName = address == null ? "" : address;
		if (address != null) {
			info.numbers.add(new ContactNumber(address, 0));
			info.addPhone(address, (short) 0);
		}
		return info;
	}

	/**
	 * The contact that holds the raw contact, or an empty entry when there is none.
	 */
	public static ContactInfo2 getContactInfo(int rawContactId) {
		Cursor c = TTApp.getAppContext().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts.CONTACT_ID },
				ContactsContract.RawContacts._ID + "=?", new String[] { String.valueOf(rawContactId) }, null);
		int contactId = -1;
		if (c != null) {
			try {
				if (c.moveToFirst())
					contactId = c.getInt(0);
			} finally {
				c.close();
			}
		}
		ContactInfo2 info = findById(contactId);
		if (info != null)
			return info;
		info = new ContactInfo2();
		info.contactId = contactId;
		return info;
	}

	private static ContactInfo2 findById(int contactId) {
		Vector all = contacts();
		for (int i = 0; i < all.size(); i++) {
			ContactInfo2 info = (ContactInfo2) all.get(i);
			if (info.contactId == contactId)
				return info;
		}
		return null;
	}

	public static int getContactIdByNumber(String number) {
		ContactInfo2 info = findByNumber(number);
		return info == null ? -1 : info.contactId;
	}

	/** The name of the contact that holds the raw contact (the id that ContactsDetailsCard keeps). */
	public static String getContactName(int rawContactId) {
		return getContactInfo(rawContactId).displayName;
	}

	public static String getNameByNumber(String number) {
		ContactInfo2 info = findByNumber(number);
		return info == null ? null : info.displayName;
	}

	public static String getDisplayName(String address) {
		String name = getNameByNumber(address);
		return name == null || name.length() == 0 ? address : name;
	}

	public static String getDisplayName(Context context, String address) {
		return getDisplayName(address);
	}

	/** The numbers of the contact that holds the raw contact. */
	public static ArrayList getPhoneNumbers(int rawContactId) {
		return new ArrayList(getContactInfo(rawContactId).numbers);
	}

	/**
	 * How many contacts hold the number.
	 */
	public static int getContactCount(String number) {
		int count = 0;
		Vector all = contacts();
		for (int i = 0; i < all.size(); i++) {
			ContactInfo2 info = (ContactInfo2) all.get(i);
			for (int j = 0; j < info.numbers.size(); j++) {
				if (PhoneNumberUtils.compare(number, ((ContactNumber) info.numbers.get(j)).number)) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	public static ContactCount getCount() {
		ContactCount count = new ContactCount();
		count.phoneCount = contacts().size();
		ContentResolver resolver = TTApp.getAppContext().getContentResolver();
		Cursor c = null;
		try {
			c = resolver.query(SIM_URI, null, null, null, null);
			if (c != null)
				count.simCount = c.getCount();
		} catch (RuntimeException e) {
			count.simCount = 0;
		} finally {
			if (c != null)
				c.close();
		}
		return count;
	}

	/**
	 * The friend state folded over the numbers (ContactNumber items are NamedEntry ones).
	 */
	public static int getStatus(ArrayList numbers) {
		return DataCenter.getCountByNumbers(numbers);
	}

	public static int getPresenceState(ArrayList numbers) {
		return getStatus(numbers);
	}

	public static int getOnlineStatus(String number) {
		return DataCenter.getFriendStatus(number);
	}

	public static int getCallType(int flags) {
		return DataUtil.resolveMode(0, flags);
	}

	public static Vector getCallLogsByContactId(int contactId) {
		return DataCenter.getCallLogsByContactId(contactId);
	}

	public static Vector getCallLogsByNumber(String number) {
		return DataCenter.getCallLogsByTelephone(number);
	}

	public static void deleteCallLogsByContactId(int contactId) {
		DataCenter.deleteCallLogsByContactId(contactId);
	}

	public static void deleteCallLogsByNumber(int callType, String number) {
		DataCenter.deleteCallLogByNumber(callType, number);
	}

	public static void deleteCallLog(String number, long id) {
		TTApp.getAppContext().getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=? AND "
				+ CallLog.Calls.NUMBER + "=?", new String[] { String.valueOf(id), number });
	}

	public static void notifyChange(int type, int subType, Object data) {
		DataCenter.notifyDataChange(type, subType, data);
	}

	public static void save() {
		DataCenter.cacheContacts();
	}

	public static void register(DataChangeListener listener) {
		DataCenter.registerObserver(listener);
	}

	public static void unregister(DataChangeListener listener) {
		DataCenter.unregisterObserver(listener);
	}

	public static void registerListener(DataChangeListener listener) {
		DataCenter.registerObserver(listener);
	}

	public static void unregisterListener(DataChangeListener listener) {
		DataCenter.unregisterObserver(listener);
	}

	public static void addListener(DataChangeListener listener) {
		DataCenter.registerObserver(listener);
	}

	public static void removeListener(DataChangeListener listener) {
		DataCenter.unregisterObserver(listener);
	}

	public static void addDataChangeListener(DataChangeListener listener) {
		DataCenter.registerObserver(listener);
	}

	public static void removeDataChangeListener(DataChangeListener listener) {
		DataCenter.unregisterObserver(listener);
	}
}
