package com.quararex.tt.baseui;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * A load state (0, 1 or 2) paired with a bitmap the collector may reclaim.
 */
class FriendPicCacheRecord {
	int position;
	SoftReference<Bitmap> bitmapRef;
}
