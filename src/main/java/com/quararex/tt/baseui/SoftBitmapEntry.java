/*
 * Holds a bitmap through a SoftReference, so the collector may reclaim it, together with its size
 * in bytes measured at creation.
 */
package com.quararex.tt.baseui;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class SoftBitmapEntry {

	int size;
	SoftReference reference;
	final ImageCache cache;

	SoftBitmapEntry(ImageCache imagecache, Bitmap bitmap) {
		super();
		cache = imagecache;
		size = bitmap.getRowBytes() * bitmap.getHeight();

		reference = new SoftReference<Bitmap>(bitmap);
	}
}
