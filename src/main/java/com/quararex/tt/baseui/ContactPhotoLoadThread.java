/*
 * Background thread that fetches contact photo blobs in batches. requestLoad posts a message to
 * the thread's own looper. handleMessage then loads every pending id in one query, caches each
 * bitmap through the loader, and sends message 2 to the loader's main-thread handler. The builder
 * and both lists are fields reused on every load.
 */
package com.quararex.tt.baseui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

class ContactPhotoLoadThread extends HandlerThread implements Handler.Callback {
	private static final int MESSAGE_PHOTOS_LOADED = 2;
	final ContactPhotoLoader loader;
	private final ContentResolver resolver;
	private final StringBuilder selection = new StringBuilder();
	private Handler handler;
	private final ArrayList<Long> photoIds = Lists.newArrayList();
	private final ArrayList<String> selectionArgs = Lists.newArrayList();

	public ContactPhotoLoadThread(ContactPhotoLoader loader,
			ContentResolver resolver) {
		super(ContactPhotoLoadThread.class.getCanonicalName());
		this.loader = loader;
		this.resolver = resolver;
	}

	private void loadPhotos() {
		loader.obtainPhotoIdsToLoad(photoIds, selectionArgs);
		// When the loader supplies no ids, no query runs, but message 2 is still sent.
		int count = photoIds.size();
		if (count != 0) {
			// Clears the reused builder, then adds one placeholder per id; three ids give "_id
			// IN(?,?,?)".
			selection.setLength(0);
			selection.append("_id IN(");
			for (int i = 0; i < count; i++) {
				if (i != 0) {
					selection.append(',');
				}
				selection.append('?');
			}

			selection.append(')');
			Cursor cursor = null;
			try {
				cursor = this.resolver.query(ContactsContract.Data.CONTENT_URI,
						loader.COLUMNS, selection.toString(),
						selectionArgs
								.toArray(ContactPhotoLoader.EMPTY_STRING_ARRAY), null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Column 0 is read as the id and column 1 as the blob, following the order
						// of loader.COLUMNS. Boxing to Long makes remove call remove(Object),
						// which drops that id value instead of removing by index.
						Long photoId = Long.valueOf(cursor.getLong(0));
						byte[] photoBytes = cursor.getBlob(1);
						loader.cacheBitmap(photoId, photoBytes);
						photoIds.remove(photoId);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}

			// ids with no row get an empty cache entry
			count = photoIds.size();
			for (int i = 0; i < count; i++) {
				loader.cacheBitmap(photoIds.get(i), null);
			}

		}
	}

	public void requestLoad() {
		if (handler == null) {
			// HandlerThread.getLooper returns null until the thread is started, so start() must
			// run before the first request.
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	public boolean handleMessage(Message message) {
		loadPhotos();
		loader.mMainThreadHandler
				.sendEmptyMessage(MESSAGE_PHOTOS_LOADED);
		return true;
	}
}
