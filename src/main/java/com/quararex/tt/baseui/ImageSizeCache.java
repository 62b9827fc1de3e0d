/*
 * LRU cache of soft bitmap entries keyed by string. It counts each entry's size field rather than
 * the number of entries, so capacity is in those same units.
 */
package com.quararex.tt.baseui;

import android.support.v4.util.LruCache;

class ImageSizeCache extends
		LruCache<String, SoftBitmapEntry> {
	final ImageCache cache;

	ImageSizeCache(ImageCache cache, int capacity) {
		super(capacity);
		this.cache = cache;
	}

	protected int entrySize(String key, SoftBitmapEntry entry) {
		return entry.size;
	}

	@Override
	protected int sizeOf(String key, SoftBitmapEntry entry) {
		return entrySize(key, entry);
	}
}
