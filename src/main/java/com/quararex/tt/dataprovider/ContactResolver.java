package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.quararex.tt.adapter.NamedTagValue;
import com.quararex.tt.util.ActivityUtils;

import java.util.ArrayList;

public class ContactResolver {

	/**
	 * The postal addresses of the raw contact, each as its formatted text and type.
	 */
	public static ArrayList getPostalAddresses(Context context, int rawContactId) {
		ArrayList list = new ArrayList();
		Cursor cursor = context.getContentResolver().query(CommonDataKinds.StructuredPostal.CONTENT_URI,
				new String[] { CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
						CommonDataKinds.StructuredPostal.TYPE },
				CommonDataKinds.StructuredPostal.RAW_CONTACT_ID + " = ?",
				new String[] { String.valueOf(rawContactId) }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext())
					list.add(new NamedTagValue(cursor.getString(0), cursor.getInt(1)));
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	public static void toggleFavorite(Context context, int contactId) {
		android.net.Uri uri = android.content.ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
				contactId);
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { ContactsContract.Contacts.STARRED }, null, null, null);
		int starred = 0;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					starred = cursor.getInt(0);
			} finally {
				cursor.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.STARRED, starred == 0 ? 1 : 0);
		context.getContentResolver().update(uri, values, null, null);
	}

	/**
	 * Opens a mail to the first address of the contact; a contact with none is left alone.
	 */
	public static void sendEmail(Context context, ContactInfo2 info) {
		if (info == null)
			return;
		Cursor cursor = context.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI,
				new String[] { CommonDataKinds.Email.ADDRESS }, CommonDataKinds.Email.CONTACT_ID + " = ?",
				new String[] { String.valueOf(info.contactId) }, null);
		String address = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					address = cursor.getString(0);
			} finally {
				cursor.close();
			}
		}
		if (address != null && address.length() > 0)
			ActivityUtils.sendEmail(context, address);
	}
}
