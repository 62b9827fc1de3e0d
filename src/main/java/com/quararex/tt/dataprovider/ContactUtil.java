/*
 * Static helpers around the Android contacts provider. Some read rows (emails, phones, notes,
 * photos, account type, raw contact ids) with ContentResolver queries, some start the system
 * contacts or SMS screens with intents, and some delete raw contacts. Blacklisting runs in two
 * steps: the add methods only show a confirmation dialog, and BlackListClickListener writes the
 * numbers when the user presses OK. Most query methods close their cursor in finally and log
 * exceptions instead of rethrowing them, returning what they had collected so far. No state is
 * kept between calls.
 */
package com.quararex.tt.dataprovider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.quararex.tt.R;
import com.quararex.tt.adapter.EmailAddress;
import com.quararex.tt.adapter.NamedTagValue;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.search.db.SearchIndex;
import com.quararex.tt.search.engine.SearchCenter;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class ContactUtil {

	/**
	 * Always returns a non-null IntentContactInfo. With a null activity, missing extras or an
	 * empty bundle, every field keeps its default (empty strings, zero types). Each string field
	 * is overwritten only when its extra is present.
	 */
	public static IntentContactInfo parseIntentContact(Activity paramActivity) {
		AppLogger.error("ContactUtil", "parseIntenetInfo " + paramActivity);
		IntentContactInfo localIntentContactInfo = new IntentContactInfo();
		if (paramActivity != null) {
			Bundle extras = paramActivity.getIntent().getExtras();
			if (extras == null) {
				AppLogger.error("ContactUtil", "parseIntenetInfo localObject == null");
			} else if (extras.size() == 0) {
				AppLogger.error("ContactUtil", "parseIntenetInfo size = 0");
			} else {
				CharSequence localCharSequence = extras.getCharSequence("phone");
				if (localCharSequence != null) {
					localIntentContactInfo.phoneNumber = localCharSequence.toString();
					AppLogger.error("ContactUtil", "parseIntenetInfo mStrPhoneNumber " + localIntentContactInfo.phoneNumber);
				}
				// Bundle.getInt yields 0 when the key is absent, so a missing "phone_type" or
				// "email_type" leaves the type at 0.
				localIntentContactInfo.phoneType = extras.getInt("phone_type");
				localCharSequence = extras.getCharSequence("name");
				if (localCharSequence != null) {
					localIntentContactInfo.name = localCharSequence.toString();
					AppLogger.error("ContactUtil", "parseIntenetInfo mStrName " + localIntentContactInfo.name);
				}
				localIntentContactInfo.emailType = extras.getInt("email_type");
				localCharSequence = extras.getCharSequence("email");
				if (localCharSequence != null) {
					localIntentContactInfo.email = localCharSequence.toString();
					AppLogger.error("ContactUtil", "parseIntenetInfo mStrEmail " + localIntentContactInfo.email);
				}
				localCharSequence = extras.getCharSequence("company");
				if (localCharSequence != null) {
					localIntentContactInfo.company = localCharSequence.toString();
					AppLogger.error("ContactUtil", "parseIntenetInfo mStrCompany " + localIntentContactInfo.company);
				}
			}
		}
		return localIntentContactInfo;
	}

	/**
	 * Opens the contacts app's new-contact screen with nothing prefilled. If no activity handles
	 * the intent, the exception is printed and the call does nothing.
	 */
	public static final void startInsertContact(Context paramContext) {
		if (paramContext != null) {
			Intent localIntent = new Intent("android.intent.action.INSERT", Contacts.CONTENT_URI);
			try {
				paramContext.startActivity(localIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as startInsertContact, but the number is passed in the "phone" extra so the new contact
	 * starts with it filled in. A null context or number skips the call entirely.
	 */
	public static final void insertContactWithPhone(Context paramContext, String paramString) {
		if (paramContext != null && paramString != null) {
			Intent localIntent = new Intent("android.intent.action.INSERT", Contacts.CONTENT_URI);
			localIntent.putExtra("phone", paramString);
			try {
				paramContext.startActivity(localIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens an SMS composer with the body "name:number", e.g. "Ann:12345", taken from the display
	 * name and the selected phone's label. If either one is empty, only an error is logged. Unlike
	 * the insert and edit helpers, this method does not catch ActivityNotFoundException.
	 */
	public static void sendContactCard(Context paramContext, ContactInfo3 paramContactInfo) {
		if (paramContext != null && paramContactInfo != null) {
			String name = paramContactInfo.getDisplayName();
			String number = paramContactInfo.getSelectedPhone().label;
			if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(name)) {
				Uri localUri = Uri.parse("smsto:");
				Intent localIntent = new Intent("android.intent.action.SENDTO", localUri);
				localIntent.putExtra("sms_body", name + ":" + number);
				paramContext.startActivity(localIntent);
			} else {
				AppLogger.error("ContactUtil", "sendCard name==null || number==null");
			}
		} else {
			AppLogger.error("ContactUtil", "sendCard context==null || info==null");
		}
	}

	/**
	 * Builds the same SMS body as sendContactCard from the first and second strings joined by a
	 * colon. It returns early when the context is null or either string is empty.
	 */
	public static void sendSmsCard(Context paramContext, String paramString1, String paramString2) {
		if (paramContext == null || TextUtils.isEmpty(paramString2) || TextUtils.isEmpty(paramString1)) {
			AppLogger.error("ContactUtil", "sendCard context==null || name==null || number==null");
			return;
		}

		Uri localUri = Uri.parse("smsto:");
		Intent localIntent = new Intent("android.intent.action.SENDTO", localUri);
		localIntent.putExtra("sms_body", paramString1 + ":" + paramString2);
		paramContext.startActivity(localIntent);
	}

	/**
	 * The result only says whether the confirmation dialog was shown. The numbers are added later,
	 * and only if the user presses OK.
	 */
	public static boolean addContactToBlackList(Activity paramActivity, ContactInfo3 paramContactInfo) {
		boolean bool = false;
		if (paramContactInfo == null) {
			AppLogger.error("ContactUtil", "addBlack failed paramContactInfo == null");
		} else {
			bool = showAddBlackListDialog(paramActivity, paramContactInfo.phones);
		}
		return bool;
	}

	/**
	 * Shows the blacklist dialog for one number and leaves the activity open afterwards.
	 */
	public static boolean addNumberToBlackList(Activity paramActivity, String paramString) {
		return addNumberToBlackListWithFlag(paramActivity, paramString, false);
	}

	/**
	 * Wraps the number in a one-element list of NamedEntry. A single number then goes through the
	 * same dialog and listener as a contact's phone list. When paramBoolean is true, the activity
	 * finishes after OK is pressed.
	 */
	public static boolean addNumberToBlackListWithFlag(Activity paramActivity, String paramString, boolean paramBoolean) {
		if (paramString == null) {
			AppLogger.error("ContactUtil", "addBlackList failed strTelNumber == null");
			return false;
		}
		ArrayList entries = new ArrayList(1);
		NamedEntry localPhone = new NamedEntry();
		localPhone.label = paramString;
		entries.add(localPhone);

		return showAddBlackListDialogWithFinish(paramActivity, entries, paramBoolean);
	}

	public static boolean showAddBlackListDialog(Activity paramActivity, ArrayList paramArrayList) {
		return showAddBlackListDialogWithFinish(paramActivity, paramArrayList, false);
	}

	/**
	 * Returns true as soon as the dialog is shown. It returns false without any UI when the
	 * activity is null or the list is null or empty. The list and the finish flag are handed to
	 * BlackListClickListener and are read only when OK is clicked.
	 */
	public static boolean showAddBlackListDialogWithFinish(Activity paramActivity, ArrayList paramArrayList, boolean paramBoolean) {
		boolean bool = false;
		if (paramActivity == null || paramArrayList == null || paramArrayList.size() <= 0) {
			AppLogger.error("ContactUtil", "addBlack failed paramArrayList == null or size = 0");
		} else {
			bool = true;
			TTAlertDialog.Builder localBuilder = new TTAlertDialog.Builder(paramActivity);
			localBuilder.setTitle(paramActivity.getResources().getString(R.string.blacklist_addinblack));
			localBuilder.setMessage(paramActivity.getResources().getString(R.string.blacklist_note));
			localBuilder.setPositiveButton(paramActivity.getResources().getString(R.string.btn_ok),
					new BlackListClickListener(paramArrayList, paramActivity, paramBoolean));
			// A null listener makes Cancel just close the dialog, so nothing is added.
			localBuilder.setNegativeButton(paramActivity.getResources().getString(R.string.btn_cancel), null);
			localBuilder.create().show();
		}
		return bool;
	}

	/**
	 * paramInt is a raw contact id. getContactLookupUri turns it into the lookup URI of the
	 * contact it belongs to, and that contact is what the viewer opens. Ids of zero or below are
	 * ignored.
	 */
	public static final void viewContact(Context paramContext, int paramInt) {
		if (paramContext != null && paramInt > 0) {

			Uri uri = RawContacts.getContactLookupUri(paramContext.getContentResolver(),
				ContentUris.withAppendedId(RawContacts.CONTENT_URI, paramInt));
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			try {
				paramContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike viewContact, this passes the raw contact URI itself to the editor, with no lookup
	 * step.
	 */
	public static final void editContact(Context paramContext, int paramInt) {
		if (paramContext != null && paramInt > 0) {
			Uri localUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, paramInt);
			Intent intent = new Intent("android.intent.action.EDIT", localUri);
			try {
				paramContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * INSERT_OR_EDIT with the contact item type lets the contacts app add the number either to an
	 * existing contact or to a new one.
	 */
	public static final void editContactWithPhone(Context paramContext, String paramString) {
		if (paramContext != null && paramString != null) {
			Intent localIntent = new Intent("android.intent.action.INSERT_OR_EDIT");
			localIntent.setType("vnd.android.cursor.item/contact");
			localIntent.putExtra("phone", paramString);
			localIntent.setFlags(1073741824);
			try {
				paramContext.startActivity(localIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When ContactProvider reports grouped ids for this contact, every non-null id in that list is
	 * deleted and the row counts are summed. For example, ids [5, 7] deleting one row each returns
	 * 2. Only when the list is null is contactId itself deleted.
	 */
	public static final int deleteRawContacts(Context context, int contactId) {
		ArrayList arrayList = ContactProvider.getGroupedIds(contactId);
		if (arrayList == null) {
			return deleteRawContact(context, contactId);
		} else {
			int i = 0;
			for (int j = 0; j < arrayList.size(); j++) {
				Integer localInteger = (Integer) arrayList.get(j);
				if (localInteger != null)
					i += deleteRawContact(context, localInteger);
			}
			return i;
		}
	}

	/**
	 * Returns null for a null context or an id of zero or below. Otherwise it returns the (data1,
	 * data2) email rows of that raw contact as EmailAddress objects. If the query fails, for
	 * example because the cursor is null, the list comes back as whatever was collected before the
	 * failure.
	 */
	public static ArrayList getEmailAddresses(Context paramContext, int paramInt) {
		ArrayList addresses = null;
		if (paramContext != null && paramInt > 0) {
			addresses = new ArrayList();
			Cursor cursor = null;
			ContentResolver contentResolver = paramContext.getContentResolver();
			try {
				cursor = contentResolver.query(CommonDataKinds.Email.CONTENT_URI, new String[] { "data1", "data2" }, "raw_contact_id = ?",
						new String[] { String.valueOf(paramInt) }, null);
				while (cursor.moveToNext()) {
					String str = cursor.getString(cursor.getColumnIndex("data1"));
					int i = cursor.getInt(cursor.getColumnIndex("data2"));
					addresses.add(new EmailAddress(str, i));
					AppLogger.debug("ContactUtil", "email addr = " + str);
				}
				// A raw contact without emails still yields one entry, with an empty address and
				// type 1, so callers always get at least one item after a successful query.
				if (addresses == null || addresses.size() == 0)
					addresses.add(new EmailAddress("", 1));
			} catch (Exception localException) {
				AppLogger.error("ContactUtil", "getMailAddress localException:" + localException);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return addresses;

	}

	/**
	 * paramContext must be non-null, because it is used before the try block. Phone rows of the
	 * raw contact become NamedTagValue(number, type). When there are none, one placeholder with an
	 * empty number and type 2 is added.
	 */
	public static ArrayList getPhoneNumbers(Context paramContext, int paramInt) {
		ArrayList numbers = new ArrayList();
		ContentResolver localContentResolver = paramContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = localContentResolver.query(CommonDataKinds.Phone.CONTENT_URI, new String[] { "data1", "data2" }, "raw_contact_id = ?",
					new String[] { String.valueOf(paramInt) }, null);
			while (cursor.moveToNext()) {
				String str = cursor.getString(cursor.getColumnIndex("data1"));
				int i = cursor.getInt(cursor.getColumnIndex("data2"));
				numbers.add(new NamedTagValue(str, i));
			}
			if (numbers == null || numbers.size() == 0)
				numbers.add(new NamedTagValue("", 2));
		} catch (Exception localException) {
			AppLogger.error("ContactUtil", "getPostalAddr localException:" + localException);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return numbers;
	}

	/**
	 * Note rows are matched by mimetype within this raw contact. Unlike the email and phone
	 * readers, an empty result stays empty, with no placeholder entry.
	 */
	public static ArrayList getNotes(Context paramContext, int paramInt) {
		ArrayList notes = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = paramContext.getContentResolver().query(Data.CONTENT_URI, new String[] { "data1" },
					"raw_contact_id = " + paramInt + " AND mimetype='vnd.android.cursor.item/note'", null, null);

			while (cursor.moveToNext()) {
				String str = cursor.getString(cursor.getColumnIndex("data1")); // content
				notes.add(str);
			}
		} catch (Exception localException) {
			AppLogger.error("ContactUtil", "getPostalAddr localException:" + localException);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notes;
	}

	/**
	 * Matches a Data row by its _ID and decodes its data15 blob as a bitmap, returning the first
	 * one decoded. An OutOfMemoryError moves on to the next row. With no rows or no blob, the
	 * result is null.
	 */
	public static Bitmap getContactPhotoFromData(Context context, long contactId) {
		String[] projection = new String[] { BaseColumns._ID, "data15" };
		String selection = BaseColumns._ID + "=" + contactId;

		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();

			cursor = resolver.query(Data.CONTENT_URI, projection, selection, null, null);

			while (null != cursor && cursor.moveToNext()) {
				byte[] photoBuffer = cursor.getBlob(1);
				if (photoBuffer != null) {
					Bitmap photo = null;
					try {
						// BitmapFactory returns null for bytes it can't decode, and that null is
						// returned immediately instead of trying the next row.
						photo = BitmapFactory.decodeByteArray(photoBuffer, 0, photoBuffer.length, null);
						return photo;
					} catch (OutOfMemoryError e) {
						// 加载图片引起内存溢出时，试图加载下一张图片
						continue;
					}
				}
			}
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return null;
	}

	/**
	 * Reads the photo the same way getContactPhotoFromData does: the Data row whose _ID equals
	 * contactId, blob column data15, with the same skip on OutOfMemoryError.
	 */
	public static Bitmap getContactPhoto(Context context, long contactId) {
		String[] projection = new String[] { BaseColumns._ID, "data15" };
		String selection = BaseColumns._ID + "=" + contactId;

		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();

			cursor = resolver.query(Data.CONTENT_URI, projection, selection, null, null);

			while (null != cursor && cursor.moveToNext()) {
				byte[] photoBuffer = cursor.getBlob(1);
				if (photoBuffer != null) {
					Bitmap photo = null;
					try {
						photo = BitmapFactory.decodeByteArray(photoBuffer, 0, photoBuffer.length, null);
						return photo;
					} catch (OutOfMemoryError e) {
						// 加载图片引起内存溢出时，试图加载下一张图片
						continue;
					}
				}
			}
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return null;
	}

	/**
	 * Reads account_name, not account_type, of the raw contact, and maps known phone-local names
	 * and SIM-like names to the first and second labels of R.array.account_type. Any other name is
	 * returned as is. If the query fails, the name stays "", matches nothing, and "" is returned.
	 */
	public static String getAccountType(Context paramContext, int paramInt) {
		String[] localAccountNames = { "pcsc", ".phone", "vnd.sec.contact.phone", "local-contacts" };
		String[] simAccountNames = { "sim", ".sim", "vnd.sec.contact.sim", "vnd.sec.contact.my_profile", "HTC", "c-contacts", "g-contacts" };
		String[] projection = new String[] { "account_name", "account_type" };
		String[] accountTypeLabels = paramContext.getResources().getStringArray(R.array.account_type);
		String str = "";
		Cursor cursor = null;
		try {
			cursor = paramContext.getContentResolver().query(RawContacts.CONTENT_URI, projection, "_id = " + paramInt, null, null);
			// The loop overwrites str on every row, so the last row wins. With the "_id" filter
			// there is at most one row.
			while (cursor.moveToNext())
				str = cursor.getString(0);
		} catch (Exception localException) {
			AppLogger.error("ContactUtil", "getPostalAddr localException:" + localException);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// phone-local accounts map to the first label, SIM-like accounts to the second
		for (int i = 0; i < localAccountNames.length; i++)
			if (str.compareToIgnoreCase(localAccountNames[i]) == 0)
				return accountTypeLabels[0];
		// This loop runs only after no local name matched. compareToIgnoreCase makes "SIM" and
		// "sim" equal, so both map to accountTypeLabels[1].
		for (int i = 0; i < simAccountNames.length; i++)
			if (str.compareToIgnoreCase(simAccountNames[i]) == 0)
				return accountTypeLabels[1];
		// Unknown account names, such as a synced account's name, are shown unchanged.
		return str;

	}

	/**
	 * Returns the number of rows the provider deleted. The result is 0 for a null context, an id
	 * of zero or below, or a provider exception, which is logged.
	 */
	public static int deleteRawContact(Context paramContext, int paramInt) {
		int i = 0;
		if (paramContext != null && paramInt > 0) {
			Uri localUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, paramInt);
			try {
				i = paramContext.getContentResolver().delete(localUri, null, null);
			} catch (Exception localException) {
				AppLogger.error("ContactUtil", " DeleteContact " + localException.getMessage());
			}
		}
		return i;
	}

	/**
	 * Returns the raw_contact_id of the first Data row of the contact the URI points to, or 0 when
	 * none is found or an exception occurs.
	 */
	public static int getRawContactId(Context paramContext, Uri paramUri) {
		int i = 0;
		Cursor cursor = null;
		try {
			long l = -1L;
			try {
				// parseId reads the numeric last path segment. When that segment isn't numeric,
				// the URI is resolved as a lookup URI. If that fails too, -1 is used, which
				// matches no contact_id.
				l = ContentUris.parseId(paramUri);
			} catch (Exception localException1) {
				try {
					l = ContentUris.parseId(ContactsContract.Contacts.lookupContact(paramContext.getContentResolver(), paramUri));
				} catch (Exception localException2) {
					l = -1L;
				}
			}
			cursor = paramContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { "raw_contact_id" },
					"contact_id = ?", new String[] { String.valueOf(l) }, null);
			if (cursor != null) {
				// Returns on the first row. A contact built from several raw contacts yields only
				// the raw id of that first Data row.
				while (cursor.moveToNext()) {
					i = cursor.getInt(cursor.getColumnIndex("raw_contact_id"));
					return i;
				}
			}
		} catch (Exception localException3) {
			localException3.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return i;
	}

	/**
	 * Writes the names of the given groups, with their pinyin, and their members into the search
	 * index again.
	 */
	public static void syncContacts(ArrayList groups) {
		// Returns without work when the search database isn't available yet or groups is null. The
		// database is fetched only for this check.
		SearchIndex db = SearchCenter.getInstance().getDatabase();
		if (db == null || groups == null) {
			return;
		}
		for (int i = 0; i < groups.size(); i++) {
			Object group = groups.get(i);
			// Items that aren't GroupData are skipped. Each group is refreshed in the search index
			// by its id through SearchCenter.
			if (group instanceof GroupData) {
				SearchCenter.getInstance().updateGroup(((GroupData) group).getGroupId());
			}
		}
	}
}
