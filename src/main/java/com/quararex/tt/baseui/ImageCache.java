package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Two-level memory cache for bitmaps: a strong LRU cache sized in kilobytes, and a soft cache
 * sized in bytes that takes what the strong cache drops.
 */
public class ImageCache {

	SoftBitmapLruCache mMemoryCache;
	ImageSizeCache mSoftMemCache;
	boolean isEvictAll;
	String strRemoveKey;
	private boolean mActive = true;

	public ImageCache(Context context, ImageCacheParams cacheParams) {
		mMemoryCache = new SoftBitmapLruCache(this, cacheParams.memCacheSize);
		mSoftMemCache = new ImageSizeCache(this, cacheParams.memCacheSize * 1024);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		synchronized (this) {
			mMemoryCache.put(key, bitmap);
			mSoftMemCache.remove(key);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		synchronized (this) {
			Bitmap bitmap = (Bitmap) mMemoryCache.get(key);
			if (bitmap != null) {
				return bitmap;
			}
			SoftBitmapEntry entry = mSoftMemCache.get(key);
			if (entry == null) {
				return null;
			}
			bitmap = (Bitmap) entry.reference.get();
			mSoftMemCache.remove(key);
			if (bitmap != null) {
				mMemoryCache.put(key, bitmap);
			}
			return bitmap;
		}
	}

	public void remove(String key) {
		if (key == null) {
			return;
		}
		synchronized (this) {
			strRemoveKey = key;
			mMemoryCache.remove(key);
			mSoftMemCache.remove(key);
			strRemoveKey = null;
		}
	}

	public void clearCaches() {
		synchronized (this) {
			isEvictAll = true;
			mMemoryCache.evictAll();
			mSoftMemCache.evictAll();
			isEvictAll = false;
		}
	}

	public void setActivie(boolean active) {
		mActive = active;
	}

	public boolean isActive() {
		return mActive;
	}

	public static class ImageCacheParams {
		public String uniqueName;
		public int memCacheSize;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}
}
