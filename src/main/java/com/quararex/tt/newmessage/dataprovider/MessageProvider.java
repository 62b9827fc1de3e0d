package com.quararex.tt.newmessage.dataprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.quararex.tt.newmessage.db.TTMsgDatabaseHelper;

/**
 * Serves tt_message.db under com.quararex.tt.message.provider: messages, threads, and whole
 * conversations by thread id. The threads summary follows the messages through the triggers of
 * TTMsgDatabaseHelper.
 */
public class MessageProvider extends ContentProvider {

	public static final String AUTHORITY = "com.quararex.tt.message.provider";

	public static final Uri CONV_URI = MessageProviderContract.conversationUri;

	/**
	 * Column order of a messages query without projection. MessageDao reads the columns by these
	 * positions.
	 */
	static final String[] MESSAGE_COLUMNS = new String[] { "_id", "thread_id", "server_id", "date",
			"uid", "msg_status", "content_type", "body", "read", "type", "from_type", "from_uid",
			"relation_type", "group_id", "reserved_one", "reserved_two", "show_pic_path",
			"pre_server_id" };

	private static final int MESSAGES = 1;
	private static final int MESSAGE_ID = 2;
	private static final int THREADS = 3;
	private static final int THREAD_ID = 4;
	private static final int CONVERSATION_ID = 5;

	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		matcher.addURI(AUTHORITY, "messages", MESSAGES);
		matcher.addURI(AUTHORITY, "messages/#", MESSAGE_ID);
		matcher.addURI(AUTHORITY, "threads", THREADS);
		matcher.addURI(AUTHORITY, "threads/#", THREAD_ID);
		matcher.addURI(AUTHORITY, "msg-conversation/#", CONVERSATION_ID);
	}

	private TTMsgDatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = TTMsgDatabaseHelper.getInstance(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (matcher.match(uri)) {
		case MESSAGES:
			return "vnd.android.cursor.dir/vnd.tt.message";
		case MESSAGE_ID:
			return "vnd.android.cursor.item/vnd.tt.message";
		case THREADS:
		case CONVERSATION_ID:
			return "vnd.android.cursor.dir/vnd.tt.thread";
		case THREAD_ID:
			return "vnd.android.cursor.item/vnd.tt.thread";
		default:
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c;
		switch (matcher.match(uri)) {
		case MESSAGES:
			c = db.query("messages", projection != null ? projection : MESSAGE_COLUMNS, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case MESSAGE_ID:
			c = db.query("messages", projection != null ? projection : MESSAGE_COLUMNS,
					withId("_id", selection), withArg(uri, selectionArgs), null, null, sortOrder);
			break;
		case CONVERSATION_ID:
			c = db.query("messages", projection != null ? projection : MESSAGE_COLUMNS,
					withId("thread_id", selection), withArg(uri, selectionArgs), null, null,
					sortOrder);
			break;
		case THREADS:
			c = db.query("threads", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case THREAD_ID:
			c = db.query("threads", projection, withId("_id", selection), withArg(uri, selectionArgs),
					null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long id;
		Uri base;
		switch (matcher.match(uri)) {
		case MESSAGES:
			id = db.insert("messages", null, values);
			base = MessageProviderContract.messagesUri;
			break;
		case THREADS:
			id = db.insert("threads", null, values);
			base = Uri.parse("content://" + AUTHORITY + "/threads");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (id < 0) {
			return null;
		}
		notifyChange();
		return ContentUris.withAppendedId(base, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		switch (matcher.match(uri)) {
		case MESSAGES:
			count = db.update("messages", values, selection, selectionArgs);
			break;
		case MESSAGE_ID:
			count = db.update("messages", values, withId("_id", selection), withArg(uri, selectionArgs));
			break;
		case THREADS:
			count = db.update("threads", values, selection, selectionArgs);
			break;
		case THREAD_ID:
			count = db.update("threads", values, withId("_id", selection), withArg(uri, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	/**
	 * Deleting a conversation removes its messages and then its thread row.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		switch (matcher.match(uri)) {
		case MESSAGES:
			count = db.delete("messages", selection, selectionArgs);
			break;
		case MESSAGE_ID:
			count = db.delete("messages", withId("_id", selection), withArg(uri, selectionArgs));
			break;
		case THREADS:
			count = db.delete("threads", selection, selectionArgs);
			break;
		case THREAD_ID:
			count = db.delete("threads", withId("_id", selection), withArg(uri, selectionArgs));
			break;
		case CONVERSATION_ID: {
			String[] args = withArg(uri, selectionArgs);
			db.beginTransaction();
			try {
				db.delete("messages", withId("thread_id", selection), args);
				count = db.delete("threads", withId("_id", selection), args);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(MessageProviderContract.authorityUri, null);
	}

	private static String withId(String column, String selection) {
		return TextUtils.isEmpty(selection) ? column + " = ?" : column + " = ? AND (" + selection + ")";
	}

	private static String[] withArg(Uri uri, String[] selectionArgs) {
		String id = uri.getLastPathSegment();
		if (selectionArgs == null || selectionArgs.length == 0) {
			return new String[] { id };
		}
		String[] args = new String[selectionArgs.length + 1];
		args[0] = id;
		System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		return args;
	}
}
