/*
 * A static map, locked on the class, from source path to DownloadItem; an item with the same path
 * replaces the earlier one.
 */
package com.quararex.tt.download;

import java.util.HashMap;

public class ItemRegistry {
	public static HashMap items = new HashMap();

	public static synchronized void putItem(DownloadItem item) {
		items.put(item.path, item);
	}

	public static synchronized void removeItem(DownloadItem item) {
		items.remove(item.path);
	}

	public static synchronized boolean containsItem(DownloadItem item) {
		return items.containsKey(item.path);
	}
}
