/*
 * Bitmap LRU cache whose capacity is counted in kilobytes. Bitmaps that leave it are handed to
 * ImageCache's soft cache as SoftBitmapEntry objects, unless an evict-all is running or the key is
 * the one being removed.
 */
package com.quararex.tt.baseui;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class SoftBitmapLruCache extends LruCache {
	final ImageCache cache;

	SoftBitmapLruCache(ImageCache imagecache, int size) {
		super(size);
		cache = imagecache;
	}

	protected int bitmapKbytes(String key, Bitmap bitmap) {
		// Integer division rounds down. A 100x100 ARGB_8888 bitmap has 400 row bytes, so
		// 400*100/1024 = 39 KB; bitmaps under 1 KB count as 0.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
		putToSoftCache(evicted, (String) key, (Bitmap) oldValue, (Bitmap) newValue);
	}

	// Entries pushed out of the strong cache are kept as soft references
	protected void putToSoftCache(boolean evicted, String key, Bitmap oldBmp, Bitmap newBmp) {
		// Nothing is kept during an evict-all, or when there is no soft cache to hold it.
		if (cache.isEvictAll || cache.mSoftMemCache == null) {
			return;
		}
		// A null old bitmap leaves nothing to keep, and the key matching strRemoveKey is dropped
		// instead of being kept.
		if (oldBmp != null && !key.equals(cache.strRemoveKey)) {
			cache.mSoftMemCache.put(key, new SoftBitmapEntry(cache, oldBmp));
		}
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return bitmapKbytes((String) key, (Bitmap) value);
	}
}
