/*
 * Loads icons into ImageViews without blocking the UI thread. displayImage serves a cached bitmap
 * if it has one. Otherwise it shows a default icon, records the view and URL in pending and posts
 * a request, which starts an ImageDownloadThread on first use and asks it to download. The worker
 * claims URLs through collectPending, stores results through putCache and posts
 * MESSAGE_PHOTOS_LOADED, and dispatchPending then retries each pending view from the cache. A
 * cache entry moves through state 0 (queued), 1 (loading) and 2 (done, with a bitmap or with none
 * after failure).
 */
package com.quararex.tt.friend.dataprovider;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quararex.tt.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader implements Handler.Callback {

	/**
	 * Maintains the state of a particular photo.
	 */
	private final ConcurrentHashMap cache = new ConcurrentHashMap();
	/**
	 * Maps each ImageView to the URL it waits for, so a reused view only receives its latest URL;
	 * removing the view cancels its update.
	 */
	private final ConcurrentHashMap pending = new ConcurrentHashMap();

	/**
	 * Thread that runs requested photo decoding.
	 */
	private ImageDownloadThread worker;

	/**
	 * Handles messages from the UI thread and the loader thread.
	 */
	final Handler handler = new Handler(this);

	/**
	 * File cache used for downloaded images.
	 */
	AppFileCache cacheManager;

	/**
	 * True while a MESSAGE_REQUEST_LOADING is queued, so repeated displayImage calls post only one
	 * request.
	 */
	private boolean scheduled;

	/**
	 * Set by stop or release and never cleared, so caching and dispatching stay off for good.
	 */
	private boolean stopped;

	/**
	 * Constructor.
	 */
	public AsyncImageLoader(Context context) {
		this.context = context;
		// A radius of 0 leaves downloaded images without rounded corners.
		roundRadius = 0.0f;
		cacheManager = AppFileCache.getInstance();
	}

	public AsyncImageLoader(Context context, float roundRadius) {
		this.context = context;
		this.roundRadius = roundRadius;
		cacheManager = AppFileCache.getInstance();
	}

	/**
	 * message what value
	 */
	private static final int MESSAGE_REQUEST_LOADING = 1;
	private static final int MESSAGE_PHOTOS_LOADED = 2;
	/**
	 * Placeholder for views whose tag matches neither special case; callers can change it.
	 */
	public int defaultIcon = R.drawable.more_item_icon_default;
	private final Context context;
	float roundRadius;

	void putCache(String url, Bitmap bitmap) {
		if (stopped) {
			return;
		}

		ImageCacheEntry entry = new ImageCacheEntry();
		entry.state = 2;
		// A failed load is stored as done with no reference, so loadFromCache shows the
		// placeholder for that URL instead of retrying.
		if (bitmap == null) {
			entry.bitmapRef = null;
		} else {
			entry.bitmapRef = new SoftReference(bitmap);
		}
		cache.put(url, entry);
	}

	void collectPending(ArrayList dest) {
		// dest is cleared first because the worker reuses the same list each round.
		dest.clear();
		for (Iterator iterator = pending.values().iterator(); iterator.hasNext();) {
			String url = (String) iterator.next();
			ImageCacheEntry ce = (ImageCacheEntry) cache.get(url);
			// Only state-0 entries are taken and moved to 1, so a URL shared by several views, or
			// already loading, goes to the worker once.
			if (ce != null && ce.state == 0) {
				ce.state = 1;
				dest.add(url);
			}
		}
	}

	private void showDefaultIcon(ImageView img) {
		// A non-null tag must be a String or the cast throws; tags containing 'yinyuan' or 'lbs'
		// get their own placeholder.
		if (img.getTag() != null && ((String) img.getTag()).contains("yinyuan")) {
			img.setImageResource(R.drawable.ic_app_yinyuan);
		} else if (img.getTag() != null && ((String) img.getTag()).contains("lbs")) {
			img.setImageResource(R.drawable.ic_app_lbs);
		} else
			img.setImageResource(defaultIcon);
	}

	public void release() {
		stop();
		if (worker != null) {
			worker.quit();
			// Cleared so a later request would create a fresh worker, although stopped now blocks
			// any request.
			worker = null;
		}
		pending.clear();
		cache.clear();
	}

	public void stop() {
		stopped = true;
	}

	public void cancelLoad(ImageView img) {
		pending.remove(img);
	}

	public void displayImage(ImageView img, String iconUrl) {
		if (iconUrl == null) {
			showDefaultIcon(img);
			pending.remove(img);
			return;
		}
		if (loadFromCache(img, iconUrl)) {
			pending.remove(img);
			return;
		}
		// Re-putting the same view replaces its earlier URL.
		pending.put(img, iconUrl);
		if (!stopped) {
			scheduleDispatch();
		}
	}

	private boolean loadFromCache(ImageView img, String url) {
		ImageCacheEntry ce = (ImageCacheEntry) cache.get(url);
		if (ce == null) {
			ce = new ImageCacheEntry();
			cache.put(url, ce);
		} else if (ce.state == 2) {
			if (ce.bitmapRef == null) {
				showDefaultIcon(img);
				return true;
			}
			Bitmap icon = (Bitmap) ce.bitmapRef.get();
			if (icon != null && icon.getWidth() > 0) {
				img.setImageBitmap(icon);
				return true;
			} else {
				// The GC cleared the soft reference, or the bitmap is empty, so the entry falls
				// through to be loaded again.
				ce.bitmapRef = null;
			}
		}
		showDefaultIcon(img);
		// A miss resets the entry to 0 so the next collectPending picks the URL up.
		ce.state = 0;
		return false;
	}

	private void scheduleDispatch() {
		if (!scheduled) {
			scheduled = true;
			handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}

	private void dispatchPending() {
		for (Iterator<ImageView> it = pending.keySet().iterator(); it.hasNext();) {
			ImageView img = it.next();
			String url = (String) pending.get(img);
			if (loadFromCache(img, url)) {
				it.remove();
			}
		}
		// Views still without an image post another request, which starts another worker round.
		if (!pending.isEmpty())
			scheduleDispatch();
	}

	/**
	 * Processes requests on the main thread.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MESSAGE_REQUEST_LOADING:
				// Cleared first so displayImage calls made during this round can schedule the next
				// one.
				scheduled = false;
				if (!stopped) {
					// The worker is created on the first request and reused afterwards.
					if (worker == null) {
						worker = new ImageDownloadThread(this, context
								.getContentResolver());
						worker.start();
					}
					worker.requestDownload();
				}
				return true;

			case MESSAGE_PHOTOS_LOADED:
				if (!stopped) {
					dispatchPending();
				}
				return true;
		}
		return false;
	}

}
