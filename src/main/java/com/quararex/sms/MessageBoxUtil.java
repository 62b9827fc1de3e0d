package com.quararex.sms;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.quararex.tt.dataprovider.ContactInfo2;

/**
 * The message boxes of the device's SMS provider and the contact actions of a message's sender.
 * CONTENT_URI addresses all messages, whatever their box; a message's own address is it with the
 * message id appended.
 */
public class MessageBoxUtil {
	public static final Uri CONTENT_URI = Uri.parse("content://sms");

	public static boolean isInbox(int boxId) {
		return boxId == Telephony.Sms.MESSAGE_TYPE_INBOX;
	}

	/**
	 * Opens the system's new-contact screen with the number filled in.
	 */
	public static void doCreateContact(String number, Context context) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		context.startActivity(intent);
	}

	/**
	 * Opens the contact's card in the system's contacts screen.
	 */
	public static void doOpenContact(ContactInfo2 contactInfo, Context context) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
				contactInfo.contactId);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
