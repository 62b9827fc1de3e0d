package com.quararex.tt.friend.list;

import java.lang.ref.SoftReference;

/**
 * One cache slot per url; the url itself is only the map key.
 */
class CacheEntry {

	/** A soft reference to the photo data. */
	SoftReference bitmapRef;

	/**
	 * The current state of the photo data: 0 when needed, 1 while loading,
	 * 2 when loaded.
	 */
	int state;
}
