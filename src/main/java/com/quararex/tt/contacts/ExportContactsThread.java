package com.quararex.tt.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppLogger;

/**
 * Writes every phone number of the phone book to the SIM, one entry per number. Progress goes out
 * as data changes: 54 when it starts, 53 with the number of entries, 55 with the count done so
 * far, 56 when it ends.
 */
public class ExportContactsThread extends Thread {

	private Context context;

	public ExportContactsThread(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		DataCenter.notifyDataChange(54, 0, null);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null,
					null, null);
			int total = cursor == null ? 0 : cursor.getCount();
			DataCenter.notifyDataChange(53, total, null);
			int done = 0;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ContentValues values = new ContentValues();
					values.put("tag", cursor.getString(0));
					values.put("number", cursor.getString(1));
					resolver.insert(ImportContactsThread.SIM_URI, values);
					done++;
					DataCenter.notifyDataChange(55, done, null);
				}
			}
		} catch (Exception e) {
			AppLogger.error("ExportContactsThread", "export failed " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DataCenter.notifyDataChange(56, 0, null);
		}
	}
}
