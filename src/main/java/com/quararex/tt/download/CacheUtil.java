/*
 * Static helpers, all synchronized on the class, that record the expected total length of each
 * temp file in the per-base-path map from CfgStore. putCachedLength stores the length and
 * getCachedLength reads it, giving -1 when nothing is stored. removeCachedLength drops the entry
 * and calls pruneCache to save that map. isCacheValid checks the file on disk against a length.
 */
package com.quararex.tt.download;

import java.io.File;
import java.util.HashMap;

public class CacheUtil {
	// put cached file length to store
	public synchronized static void putCachedLength(TransferTask pt) {
		HashMap lenCache = CfgStore.getConfig(pt.basePath);
		HashMap cache = CfgStore.cache;
		// With no map for this basePath yet, a new map is created and put into CfgStore.cache
		// under basePath.
		if (lenCache == null) {
			lenCache = new HashMap();
			lenCache.put(pt.tempPath, pt.totalBytes);

			cache.put(pt.basePath, lenCache);
		} else {
			lenCache.put(pt.tempPath, pt.totalBytes);
		}
	}

	public synchronized static void pruneCache(TransferTask pt) {
		HashMap config = CfgStore.getConfig(pt.basePath);

		if (config != null) {
			// The save happens only when a map for this basePath exists.
			CfgStore.saveConfig(pt.basePath);
		}
	}

	// get cached file length from store
	public synchronized static long getCachedLength(TransferTask pt) {
		HashMap lenCache = CfgStore.getConfig(pt.basePath);
		if (lenCache != null && lenCache.containsKey(pt.tempPath)) {
			// The cast expects a Long, as stored from pt.totalBytes by putCachedLength.
			Long value = (Long) lenCache.get(pt.tempPath);
			return value.longValue();
		} else {
			return -1;
		}
	}

	// check that the cached file exists and has the expected length
	public synchronized static boolean isCacheValid(TransferTask pt,
			long expectedLength) {
		File file = new File(pt.tempPath);
		// if file not done
		if (!file.exists() || file.length() != expectedLength) {
			return false;
		}
		return true;
	}

	public synchronized static void removeCachedLength(TransferTask pt) {
		HashMap lenCache = CfgStore.getConfig(pt.basePath);

		if (lenCache != null && lenCache.containsKey(pt.tempPath)) {
			lenCache.remove(pt.tempPath);
			// Saves only when an entry was actually removed.
			pruneCache(pt);
		}
	}

}
