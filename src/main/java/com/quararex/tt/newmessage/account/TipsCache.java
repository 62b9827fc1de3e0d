/*
 * String cache over internal files, one file per key, read lazily on first get and written through
 * on put; init must set the context before either is used.
 */
package com.quararex.tt.newmessage.account;

import android.content.Context;

import com.quararex.tt.util.SystemUtils;

import java.util.HashMap;

/**
 * 消息提醒缓存
 *
 */
public class TipsCache {

	private static HashMap cache = new HashMap();
	private static Context context;

	private static String tipsInfo = "";

	public static String get(String key) {
		synchronized (cache) {
			if (cache.containsKey(key)) {
				return (String) cache.get(key);
			}
			String data = SystemUtils.readInternalFile(context, key);
			// A missing file (null) is not cached, so the next get for that key reads the file
			// again.
			if (data != null)
				cache.put(key, data);
			return data;
		}
	}

	public static void init(Context context) {
		TipsCache.context = context;
		tipsInfo = SystemUtils.readInternalFile(TipsCache.context, "tips_info");
	}

	public static void put(String key, String data) {
		// The lock also serializes these file writes with the file reads in get.
		synchronized (cache) {
			cache.put(key, data);
			SystemUtils.writeInternalFile(context, key, data);
		}
	}

}
