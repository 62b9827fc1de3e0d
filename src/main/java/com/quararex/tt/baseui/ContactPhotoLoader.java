package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asynchronously loads contact photos by photo id. Photos that are not cached are loaded by a
 * background thread; once they are cached, the pending image views are updated on the UI thread.
 * <p>
 * Cache record states: 0 = not loaded, 1 = loading, 2 = loaded.
 */
public class ContactPhotoLoader implements Handler.Callback {

	private static final int MESSAGE_REQUEST_LOADING = 1;
	private static final int MESSAGE_PHOTOS_LOADED = 2;
	static final String[] EMPTY_STRING_ARRAY = new String[0];
	final String[] COLUMNS = new String[] { "_id", "data15" };

	private final ConcurrentHashMap<Long, BitmapCacheEntry> mBitmapCache = new ConcurrentHashMap<Long, BitmapCacheEntry>();
	private final ConcurrentHashMap<ImageView, Long> mPendingRequests = new ConcurrentHashMap<ImageView, Long>();
	final Handler mMainThreadHandler = new Handler(this);
	private ContactPhotoLoadThread mLoaderThread;
	private boolean mPaused;
	private boolean mLoadingRequested;
	private final Context mContext;
	private final int mDefaultResourceId;
	private final float mRoundRatio;

	public ContactPhotoLoader(Context context, int defaultResourceId) {
		this(context, defaultResourceId, 0.1f);
	}

	public ContactPhotoLoader(Context context, int defaultResourceId, float ratio) {
		mContext = context;
		mDefaultResourceId = defaultResourceId;
		mRoundRatio = ratio;
	}

	public static Bitmap toRoundCorner(Bitmap bitmap) {
		return toRoundCorner(bitmap, 0.1f);
	}

	/**
	 * Returns a copy of the bitmap whose corners are rounded with a radius of ratio times its
	 * width; a null bitmap gives null.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float ratio) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		float radius = width * ratio;
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap toRoundCorner(Context context, int resId, float ratio) {
		return toRoundCorner(BitmapFactory.decodeResource(context.getResources(), resId), ratio);
	}

	/**
	 * Builds the single-call background: as wide as the screen, a transparent band of the blank
	 * dimension on top, under it the picture scaled to the screen width and cut to the height
	 * dimension.
	 */
	public static Bitmap setCallSingleBg(Context context, Bitmap src, int blankDimenId, int heightDimenId) {
		if (src == null) {
			return null;
		}
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int blank = context.getResources().getDimensionPixelSize(blankDimenId);
		int height = context.getResources().getDimensionPixelSize(heightDimenId);
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(width, blank + height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		float scale = (float) width / src.getWidth();
		int srcHeight = Math.min(src.getHeight(), Math.round(height / scale));
		int top = (src.getHeight() - srcHeight) / 2;
		canvas.drawBitmap(src, new Rect(0, top, src.getWidth(), top + srcHeight),
				new Rect(0, blank, width, blank + Math.round(srcHeight * scale)), new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}

	final void cacheBitmap(Long photoId, byte[] bytes) {
		if (mPaused) {
			return;
		}
		BitmapCacheEntry entry = new BitmapCacheEntry();
		entry.position = 2;
		if (bytes != null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (mRoundRatio > 0) {
					bitmap = toRoundCorner(bitmap, mRoundRatio);
				}
				if (bitmap != null) {
					entry.bitmapRef = new SoftReference<Bitmap>(bitmap);
				}
			} catch (OutOfMemoryError e) {
			}
		}
		mBitmapCache.put(photoId, entry);
	}

	private boolean loadCachedPhoto(ImageView view, long photoId) {
		BitmapCacheEntry entry = mBitmapCache.get(photoId);
		if (entry == null) {
			entry = new BitmapCacheEntry();
			mBitmapCache.put(photoId, entry);
		} else if (entry.position == 2) {
			if (entry.bitmapRef == null) {
				view.setImageResource(mDefaultResourceId);
				return true;
			}
			Bitmap bitmap = entry.bitmapRef.get();
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				return true;
			}
			entry.bitmapRef = null;
		}
		view.setImageResource(mDefaultResourceId);
		entry.position = 0;
		return false;
	}

	public void loadPhoto(ImageView view, long photoId) {
		if (photoId == 0) {
			view.setImageResource(mDefaultResourceId);
			mPendingRequests.remove(view);
		} else if (loadCachedPhoto(view, photoId)) {
			mPendingRequests.remove(view);
		} else {
			mPendingRequests.put(view, photoId);
			if (!mPaused) {
				requestLoading();
			}
		}
	}

	public void loadPhoto(ImageView view, long photoId, String number) {
		loadPhoto(view, photoId);
	}

	private void requestLoading() {
		if (!mLoadingRequested) {
			mLoadingRequested = true;
			mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_REQUEST_LOADING:
			mLoadingRequested = false;
			if (!mPaused) {
				if (mLoaderThread == null) {
					mLoaderThread = new ContactPhotoLoadThread(this, mContext.getContentResolver());
					mLoaderThread.start();
				}
				mLoaderThread.requestLoad();
			}
			return true;
		case MESSAGE_PHOTOS_LOADED:
			if (!mPaused) {
				processLoadedImages();
			}
			return true;
		}
		return false;
	}

	private void processLoadedImages() {
		Iterator<ImageView> iterator = mPendingRequests.keySet().iterator();
		while (iterator.hasNext()) {
			ImageView view = iterator.next();
			Long photoId = mPendingRequests.get(view);
			if (photoId != null && loadCachedPhoto(view, photoId)) {
				iterator.remove();
			}
		}
		if (!mPendingRequests.isEmpty()) {
			requestLoading();
		}
	}

	final void obtainPhotoIdsToLoad(ArrayList<Long> photoIds, ArrayList<String> selectionArgs) {
		photoIds.clear();
		selectionArgs.clear();
		Iterator<Long> iterator = mPendingRequests.values().iterator();
		while (iterator.hasNext()) {
			Long id = iterator.next();
			BitmapCacheEntry entry = mBitmapCache.get(id);
			if (entry != null && entry.position == 0) {
				entry.position = 1;
				photoIds.add(id);
				selectionArgs.add(id.toString());
			}
		}
	}

	public void removeImage(long photoId) {
		mBitmapCache.remove(photoId);
	}

	public void removeView(ImageView view) {
		mPendingRequests.remove(view);
	}

	public void clear() {
		mPendingRequests.clear();
		mBitmapCache.clear();
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
		if (!mPendingRequests.isEmpty()) {
			requestLoading();
		}
	}

	public void stop() {
		pause();
		if (mLoaderThread != null) {
			mLoaderThread.quit();
			mLoaderThread = null;
		}
		clear();
	}
}
