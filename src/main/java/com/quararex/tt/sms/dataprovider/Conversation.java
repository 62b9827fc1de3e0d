package com.quararex.tt.sms.dataprovider;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * One SMS/MMS thread of the device's telephony provider, read from a row of its conversation
 * list (content://mms-sms/conversations).
 */
public class Conversation {

	static final Uri THREADS_URI = Uri.parse("content://mms-sms/conversations");
	static final Uri SIMPLE_THREADS_URI = THREADS_URI.buildUpon()
			.appendQueryParameter("simple", "true").build();
	static final Uri CANONICAL_ADDRESS_URI = Uri.parse("content://mms-sms/canonical-address");
	static final Uri SMS_URI = Uri.parse("content://sms");
	static final Uri MMS_URI = Uri.parse("content://mms");

	static final String[] THREADS_PROJECTION = { "_id", "date", "message_count",
			"recipient_ids", "snippet", "read", "error", "has_attachment" };

	/** Message type of a draft in content://sms. */
	static final int SMS_TYPE_DRAFT = 3;

	long threadId;
	long date;
	int messageCount;
	String subject;
	boolean unread;
	boolean hasError;
	boolean hasAttachment;
	boolean hasDraft;
	boolean isMms;
	int unreadCount;
	RecipientList recipients;

	/**
	 * Starts the query of all threads, newest first, on the handler. With defaultUri the full
	 * conversation list is read, otherwise the provider's simple thread table.
	 */
	public static void startQuery(AsyncQueryHandler handler, int token, boolean defaultUri) {
		handler.cancelOperation(token);
		handler.startQuery(token, null, defaultUri ? THREADS_URI : SIMPLE_THREADS_URI,
				THREADS_PROJECTION, null, null, "date DESC");
	}

	public static Conversation from(Context context, Cursor cursor) {
		return fromCursor(context, cursor);
	}

	public static Conversation fromCursor(Context context, Cursor cursor) {
		Conversation conv = new Conversation();
		conv.threadId = getLong(cursor, "_id");
		conv.date = getLong(cursor, "date");
		conv.messageCount = (int) getLong(cursor, "message_count");
		conv.subject = getString(cursor, "snippet");
		conv.unread = cursor.getColumnIndex("read") >= 0 && getLong(cursor, "read") == 0;
		conv.hasError = getLong(cursor, "error") != 0;
		conv.hasAttachment = getLong(cursor, "has_attachment") != 0;

		ContentResolver resolver = context.getContentResolver();
		String[] args = new String[] { String.valueOf(conv.threadId) };
		conv.unreadCount = count(resolver, SMS_URI, "thread_id=? AND read=0", args);
		conv.hasDraft = count(resolver, SMS_URI, "thread_id=? AND type=?",
				new String[] { String.valueOf(conv.threadId), String.valueOf(SMS_TYPE_DRAFT) }) > 0;
		conv.isMms = count(resolver, MMS_URI, "thread_id=?", args) > 0;
		conv.recipients = loadRecipients(context, getString(cursor, "recipient_ids"));
		return conv;
	}

	private static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	private static int count(ContentResolver resolver, Uri uri, String selection, String[] args) {
		Cursor c = null;
		try {
			c = resolver.query(uri, new String[] { "_id" }, selection, args, null);
			return c == null ? 0 : c.getCount();
		} catch (RuntimeException e) {
			return 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * recipient_ids holds the provider's canonical address ids separated by spaces; each address
	 * gets the name of the contact with that number, if any.
	 */
	private static RecipientList loadRecipients(Context context, String recipientIds) {
		RecipientList list = new RecipientList();
		if (TextUtils.isEmpty(recipientIds)) {
			return list;
		}
		ContentResolver resolver = context.getContentResolver();
		for (String id : recipientIds.trim().split(" +")) {
			String address = queryFirst(resolver,
					Uri.withAppendedPath(CANONICAL_ADDRESS_URI, id), "address");
			if (TextUtils.isEmpty(address)) {
				continue;
			}
			String name = queryFirst(resolver, Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address)),
					ContactsContract.PhoneLookup.DISPLAY_NAME);
			list.add(new Recipient(address, name));
		}
		return list;
	}

	private static String queryFirst(ContentResolver resolver, Uri uri, String column) {
		Cursor c = null;
		try {
			c = resolver.query(uri, new String[] { column }, null, null, null);
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public long getThreadId() {
		return threadId;
	}

	public long getDate() {
		return date;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public String getSubject() {
		return subject;
	}

	public boolean isUnread() {
		return unread;
	}

	public boolean hasError() {
		return hasError;
	}

	public boolean hasAttachment() {
		return hasAttachment;
	}

	public boolean hasDraft() {
		return hasDraft;
	}

	public boolean isMms() {
		return isMms;
	}

	public int getUnReadMessageCount() {
		return unreadCount;
	}

	public RecipientList getRecipients() {
		return recipients;
	}

	/**
	 * The number of the first recipient, or null for a thread without recipients.
	 */
	public String getPhoneNumber() {
		return recipients.isEmpty() ? null : recipients.get(0).getNumber();
	}
}
