package com.quararex.tt.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

/**
 * Copies the SIM's contacts into the phone book. Progress goes out as data changes: 26 when it
 * starts, 25 with the number of SIM entries, 27 with the count done so far, 28 when it ends.
 */
public class ImportContactsThread extends Thread {
	static final Uri SIM_URI = Uri.parse("content://icc/adn");

	private Context context;

	public ImportContactsThread(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		DataCenter.notifyDataChange(26, 0, null);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(SIM_URI, null, null, null, null);
			int total = cursor == null ? 0 : cursor.getCount();
			DataCenter.notifyDataChange(25, total, null);
			int done = 0;
			if (cursor != null) {
				int nameIndex = cursor.getColumnIndex("name");
				int numberIndex = cursor.getColumnIndex("number");
				while (cursor.moveToNext()) {
					String name = nameIndex < 0 ? null : cursor.getString(nameIndex);
					String number = numberIndex < 0 ? null : cursor.getString(numberIndex);
					insertContact(resolver, name, number);
					done++;
					DataCenter.notifyDataChange(27, done, null);
				}
			}
		} catch (Exception e) {
			AppLogger.error("ImportContactsThread", "import failed " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DataCenter.notifyDataChange(28, 0, null);
		}
	}

	private static void insertContact(ContentResolver resolver, String name, String number) throws Exception {
		ArrayList ops = new ArrayList();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		if (name != null && name.length() > 0) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DISPLAY_NAME, name).build());
		}
		if (number != null && number.length() > 0) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, number).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		}
		resolver.applyBatch(ContactsContract.AUTHORITY, ops);
	}
}
