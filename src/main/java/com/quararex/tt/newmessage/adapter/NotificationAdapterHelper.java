package com.quararex.tt.newmessage.adapter;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quararex.tt.newmessage.account.UserInfoModule;
import com.quararex.tt.newmessage.dataprovider.MessageProvider;
import com.quararex.tt.newmessage.db.MessagesContract;
import com.quararex.tt.newmessage.db.ThreadsContract;

/**
 * One conversation: a row of the threads table. relation_type 1 marks the ordinary
 * conversations and 2 the greetings; reserved_two "group" marks a group conversation, whose uid
 * is the group id.
 */
public class NotificationAdapterHelper {

	static final String[] COLUMNS = new String[] { "_id", "uid", "message_count", "date", "snippet",
			"read", "content_type", "relation_type", "state", "error", "reserved_one",
			"reserved_two" };

	private long convId;
	private long peerId;
	private int messageCount;
	private long date;
	private String snippet;
	private boolean read;
	private boolean group;
	private String name;

	public static Uri getConvUri(long convId) {
		return ContentUris.withAppendedId(MessageProvider.CONV_URI, convId);
	}

	/**
	 * Queries the conversations of one relation type, newest first; the cursor arrives in the
	 * handler's onQueryComplete under token.
	 */
	public static void startQuery(AsyncQueryHandler handler, int token, int relationType) {
		handler.cancelOperation(token);
		handler.startQuery(token, null, ThreadsContract.THREADS_URI, COLUMNS, "relation_type = ?",
				new String[] { String.valueOf(relationType) }, "date DESC");
	}

	/**
	 * Deletes every conversation of a relation type with its messages.
	 */
	public static void deleteConversations(ContentResolver resolver, int relationType) {
		String[] args = new String[] { String.valueOf(relationType) };
		resolver.delete(MessagesContract.MESSAGES_URI,
				"thread_id IN (SELECT _id FROM threads WHERE relation_type = ?)", args);
		resolver.delete(ThreadsContract.THREADS_URI, "relation_type = ?", args);
	}

	/**
	 * Reads the row the cursor stands on.
	 */
	public static NotificationAdapterHelper fromCursor(Context context, Cursor cursor) {
		NotificationAdapterHelper conv = new NotificationAdapterHelper();
		conv.convId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		conv.peerId = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
		conv.messageCount = cursor.getInt(cursor.getColumnIndexOrThrow("message_count"));
		conv.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
		conv.snippet = cursor.getString(cursor.getColumnIndexOrThrow("snippet"));
		conv.read = cursor.getInt(cursor.getColumnIndexOrThrow("read")) != 0;
		conv.group = "group".equals(cursor.getString(cursor.getColumnIndexOrThrow("reserved_two")));
		conv.name = conv.group ? String.valueOf(conv.peerId)
				: UserInfoModule.getInstance().getDisplayName(conv.peerId);
		return conv;
	}

	public long getConvId() {
		return convId;
	}

	public String getPeerId() {
		return String.valueOf(peerId);
	}

	public String getName() {
		return name;
	}

	public boolean isGroup() {
		return group;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public long getDate() {
		return date;
	}

	public String getSnippet() {
		return snippet;
	}

	public boolean isRead() {
		return read;
	}
}
