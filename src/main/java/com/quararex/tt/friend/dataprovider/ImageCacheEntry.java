/*
 * Per-URL cache record for AsyncImageLoader: a load state of 0, 1 or 2 and a soft reference to the
 * bitmap.
 */
package com.quararex.tt.friend.dataprovider;

import java.lang.ref.SoftReference;

class ImageCacheEntry {
	int state;
	SoftReference bitmapRef;
}
