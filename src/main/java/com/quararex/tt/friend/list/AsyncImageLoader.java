package com.quararex.tt.friend.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.R;
import com.quararex.tt.friend.dataprovider.AppFileCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads bitmaps for list holders off the UI thread. Bitmaps are cached per url, while pending
 * requests are kept per holder, so a holder only ever waits for its latest url.
 */
public class AsyncImageLoader implements Handler.Callback {
	private final static int MSG_LOAD = 1;
	final static int MSG_DISPATCH = 2;

	private final ConcurrentHashMap<String, CacheEntry> mBitmapCache = new ConcurrentHashMap<String, CacheEntry>();

	/**
	 * One entry per holder: a later loadImage call for the same holder replaces its earlier url.
	 */
	private final ConcurrentHashMap<AppDetailHolder, String> mPendingRequests = new ConcurrentHashMap<AppDetailHolder, String>();

	private boolean mDisabled;
	private boolean mLoadScheduled;
	private final Context context;

	final Handler handler = new Handler(this);

	private ImageDownloadThread mImageDownloadThread;

	float roundCornerRadius;

	public int defaultImageRes = R.drawable.more_item_icon_default;

	AppFileCache fileStore;

	public AsyncImageLoader(Context context) {
		this.context = context;
		roundCornerRadius = 0.0F;
		fileStore = AppFileCache.getInstance();
	}

	/**
	 * Load image
	 */
	public void loadImage(AppDetailHolder holder, String url) {
		if (url == null) {
			holder.showLoading();
			// Cannot load the image right now - cancel previous load requests
			mPendingRequests.remove(holder);
		} else if (!loadFromCache(holder, url)) {
			holder.showLoading();
			// Cannot load the image from the cache - request async loading
			mPendingRequests.put(holder, url);
			if (!mDisabled) {
				scheduleLoad();
			}
		} else {
			mPendingRequests.remove(holder);
		}
	}

	/**
	 * Disables the AsyncImageLoader. While disabled no further loads are
	 * scheduled and downloaded bitmaps are no longer cached.
	 */
	public void disable() {
		mDisabled = true;
	}

	/**
	 * Shows the cached bitmap on the holder if there is one. Returns false if
	 * the image still has to be loaded.
	 */
	private boolean loadFromCache(AppDetailHolder holder, String url) {
		CacheEntry entry = mBitmapCache.get(url);
		if (entry == null) {
			entry = new CacheEntry();
			mBitmapCache.put(url, entry);
		} else if (entry.state == 2) {
			if (entry.bitmapRef != null) {
				Bitmap bitmap = (Bitmap) entry.bitmapRef.get();
				// bitmap may be null if it got garbage collected
				if (bitmap != null && bitmap.getWidth() > 0) {
					holder.showBitmap(bitmap);
					// The bitmap was found in the cache
					return true;
				}

				// Null the reference to the garbage collected bitmap
				entry.bitmapRef = null;
			} else {
				// no image for this entry
				holder.showLoading();
				return true;
			}
		}

		// Request the bitmap from the provider
		holder.showLoading();
		// Resetting to 0 lets drainPending pick this url up in the next batch, including when the
		// soft reference has been cleared.
		entry.state = 0;

		return false;
	}

	private void scheduleLoad() {
		// Repeated calls collapse into a single MSG_LOAD until handleMessage clears the flag.
		if (!mLoadScheduled) {
			mLoadScheduled = true;
			handler.sendEmptyMessage(MSG_LOAD);
		}
	}

	/**
	 * Retries the pending requests against the cache.
	 */
	private void processPending() {
		Iterator<?> iterator = mPendingRequests.keySet().iterator();
		while (iterator.hasNext()) {
			AppDetailHolder holder = (AppDetailHolder) iterator.next();
			// Holders whose url has reached state 2 are served and dropped. The rest stay and
			// trigger another load round.
			if (loadFromCache(holder, mPendingRequests.get(holder))) {
				iterator.remove();
			}
		}

		if (!mPendingRequests.isEmpty()) {
			scheduleLoad();
		}
	}

	public void release() {
		disable();
		if (mImageDownloadThread != null) {
			mImageDownloadThread.quit();
			mImageDownloadThread = null;
		}

		mPendingRequests.clear();
		mBitmapCache.clear();
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOAD:
			// Cleared first so that loadImage calls made after this point can schedule the next
			// round.
			mLoadScheduled = false;
			if (!mDisabled) {

				if (mImageDownloadThread == null) {
					mImageDownloadThread = new ImageDownloadThread(this, context.getContentResolver());
					mImageDownloadThread.start();
				}
				mImageDownloadThread.requestDownload();
			}
			break;
		case MSG_DISPATCH:
			if (!mDisabled) {
				processPending();
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Saves the photo in the cache. If the photo is null, saves an empty entry
	 * so that we don't initiate another load request.
	 */
	void cacheBitmap(String url, Bitmap bitmap) {
		// After disable() results are dropped, so entries stay in state 1.
		if (!mDisabled) {
			CacheEntry entry = new CacheEntry();
			entry.state = 2;
			if (bitmap == null) // no image for this entry
			{
				entry.bitmapRef = null;
			} else {
				entry.bitmapRef = new SoftReference<Bitmap>(bitmap);
			}
			mBitmapCache.put(url, entry);
		}
	}

	/**
	 * Called on the download thread. Moving each url from state 0 to 1 puts it into only one
	 * batch, and a url shared by several holders is added once.
	 */
	final void drainPending(ArrayList pending) {
		pending.clear();
		for (final String key : mPendingRequests.values()) {
			CacheEntry entry = mBitmapCache.get(key);
			if (entry != null && entry.state == 0) {
				entry.state = 1;
				pending.add(key);
			}
		}
	}

}
