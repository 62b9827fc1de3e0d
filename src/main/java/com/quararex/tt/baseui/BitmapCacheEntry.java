/*
 * Pairs a list position with a soft reference to its bitmap.
 */
package com.quararex.tt.baseui;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class BitmapCacheEntry {
	int position;
	SoftReference<Bitmap> bitmapRef;
}
