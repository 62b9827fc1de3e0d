package com.quararex.tt.newmessage.dataprovider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Media of the open conversation shared with its viewers: the ids of its picture messages in
 * order, and each id's local picture path.
 */
public class AudioStore {
	private static ArrayList picList;
	private static HashMap picMap;

	public static ArrayList getPicList() {
		return picList;
	}

	public static HashMap getPicMap() {
		return picMap;
	}

	/**
	 * Reads the picture messages (content type 5 with a local path) of one conversation from the
	 * message store, oldest first, as the list and map that the photo viewer shows.
	 */
	public static void loadPictures(Context context, long threadId) {
		ArrayList ids = new ArrayList();
		HashMap paths = new HashMap();
		Cursor c = context.getContentResolver().query(
				ContentUris.withAppendedId(MessageProvider.CONV_URI, threadId),
				new String[] { "_id", "show_pic_path" }, "content_type = ?", new String[] { "5" },
				"date ASC, _id ASC");
		if (c != null) {
			while (c.moveToNext()) {
				String path = c.getString(1);
				if (!TextUtils.isEmpty(path)) {
					Long id = Long.valueOf(c.getLong(0));
					ids.add(id);
					paths.put(id, path);
				}
			}
			c.close();
		}
		picList = ids;
		picMap = paths;
	}

	public static boolean isSdCardAvailable() {
		return SystemUtils.isExternalStorageMounted();
	}

	/**
	 * The link targets, in order.
	 */
	public static ArrayList toLinkList(URLSpan[] links) {
		ArrayList urls = new ArrayList();
		if (links != null) {
			for (URLSpan span : links) {
				urls.add(span.getURL());
			}
		}
		return urls;
	}
}
