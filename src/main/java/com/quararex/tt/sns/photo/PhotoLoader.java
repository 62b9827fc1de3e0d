/*
 * Shows thumbnails in ImageViews keyed by a URL, first from the shared thumbnail memory cache and
 * otherwise from files decoded on a background PhotoLoaderThread. loadPhoto queues views it could
 * not fill in pendingViews and posts MESSAGE_REQUEST_LOADING to its own handler. That message
 * starts the loader thread, which claims entries through collectReadyKeys, decodes them through
 * loadBitmap and posts MESSAGE_PHOTOS_LOADED back. processLoadedImages then applies the results
 * and asks again while views still wait and the network is up. pause stops new work, resume
 * restarts it, and release also quits the thread and clears all state.
 */
package com.quararex.tt.sns.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.ImageCache;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoLoader extends com.quararex.tt.sns.baseui.PhotoLoader {
    
    String tag = "SnsPhotoLoader";
    
	protected static final int MESSAGE_REQUEST_LOADING = 1;
	protected static final int MESSAGE_PHOTOS_LOADED = 2;
	
	private boolean paused;
	private PhotoLoaderThread loaderThread;
	private boolean loadPending;
	
	private final Context context;
	private ImageCache cache;
	/**
	 * Per-URL load state shared between the UI thread and the loader thread; loadBitmap writes it
	 * from the loader thread, hence the concurrent map.
	 */
	private final ConcurrentHashMap<String, LoadEntry> entries = new ConcurrentHashMap<String, LoadEntry>();
	/**
	 * Each waiting view maps to the one URL it should show, so a view reused for another URL
	 * simply replaces its old key.
	 */
	private final ConcurrentHashMap<ImageView, String> pendingViews = new ConcurrentHashMap<ImageView, String>();
	/**
	 * Bound to the looper of the thread that constructs this loader, so handleMessage and
	 * processLoadedImages run there.
	 */
	final Handler handler = new Handler(this);
	public int placeholderRes;
	
	private HashSet<String> singleSet = new HashSet<String>();
	/**
	 * Guarded by synchronizing on itself, because allowRetry is called from the loader thread.
	 */
	private HashMap<String, Integer> retryCounts = new HashMap<String, Integer>();

	public PhotoLoader(Context context, int placeholderRes) {
	    cache = TTApp.getThumbCache();
		this.placeholderRes = placeholderRes;
		this.context = context;
		// Without external storage no thumbnail file can be read, so the no-sdcard image replaces
		// the given placeholder.
		if (!SystemUtils.isExternalStorageMounted()) {
		    this.placeholderRes = R.drawable.pic_nosdcard;
		}
		
	}

	@Override
	public void loadPhoto(ImageView view, String outUrl) {
	    AppLogger.debug(tag, "loadPhoto " + view + " pause "+ paused + " outUrl = " + outUrl);
		// showFromMemCache removes the entry for the URL in both outcomes, so checkAndApply then
		// starts from a fresh entry. While paused, a missed view is not queued and keeps its
		// placeholder until loadPhoto is called again.
		boolean loaded = showFromMemCache(view, outUrl);
		if (!loaded) {
			loaded = checkAndApply(view, outUrl);
		}
		if (loaded) {
			pendingViews.remove(view);
		} else {
			
			if (!paused) {
				pendingViews.put(view, outUrl);
				requestLoading();
			}
		}
	}
	
	/**
	 * Runs on the loader thread and replaces any entry with a LOADED one. A missing file returns
	 * early, leaving the entry IN_PROGRESS; applyLoadedState later resets it to NOT_LOADED so it
	 * is retried. On OutOfMemoryError all entries and caches are dropped, and a null bitmap is
	 * stored, which is later shown as the placeholder.
	 */
	void loadBitmap(String outUrl, String filePath) {
	    if (!paused) {
	        LoadEntry entry = new LoadEntry();
	        // If the file hasn't been downloaded yet, skip
	        if (filePath == null || !new File(filePath).exists()) {
	            return;
	        }

	        entry.state = LoadEntry.LOADED;
	        try {
	            Bitmap bitmap = cache.getBitmapFromMemCache(filePath);
	            if (bitmap == null) {
	                bitmap = BitmapFactory.decodeFile(filePath);
	                cache.addBitmapToCache(filePath, bitmap);
	            }
	            entry.bitmap = bitmap;
	        } catch (OutOfMemoryError e) {
	            entries.clear();
	            cache.clearCaches();
	            System.gc();
	            entry.bitmap = null;
	        }
	        entries.put(outUrl, entry);
	    }
	}

	/**
	 * Only NOT_LOADED entries move to IN_PROGRESS. So a URL shown by two pending views is claimed
	 * once, and a URL already being loaded is not taken again.
	 */
	void collectReadyKeys(ArrayList<String> pendingKeys) {
	    pendingKeys.clear();
		for (String outUrl : pendingViews.values()) {
			LoadEntry entry = entries.get(outUrl);
			if (entry != null && entry.state == LoadEntry.NOT_LOADED) {
				entry.state = LoadEntry.IN_PROGRESS;
				pendingKeys.add(outUrl);
			}
		}
	}
	
	private void showPlaceholder(ImageView view) {
		// Clearing the drawable lets the background placeholder show through.
		view.setImageDrawable(null);
		view.setBackgroundResource(placeholderRes);
	}

	/**
	 * @return true 表示已经显示，false 表示未加载完
	 */
	private boolean applyLoadedState(ImageView view, String url) {
		// A missing entry means it was removed (by showFromMemCache, eviction or an out-of-memory
		// clear). The view gets whatever the memory cache holds, and the view counts as done.
		LoadEntry entry = entries.get(url);
		if (entry == null) {
		    showFromMemCache(view, url);
		    return true;
		}
		if (entry.state == LoadEntry.LOADED) {
			String path = MediaFileHelper.getThumbPath(url);
			Bitmap bmp = cache.getBitmapFromMemCache(path);
			if (bmp != null) {
				// Once the cache holds the thumbnail, the entry is dropped and later lookups go to
				// the cache.
				entries.remove(url);
			}
			if (entry.bitmap == null) {
				showPlaceholder(view);
				return true;
			}
			final Bitmap bitmap = entry.bitmap;
			if (bitmap != null && bitmap.getWidth() > 0) {
				view.setImageBitmap(bitmap);
			}
		} else {
			showPlaceholder(view);
			// An unfinished entry goes back to NOT_LOADED so the next collectReadyKeys claims it
			// again.
			entry.state = LoadEntry.NOT_LOADED;
			return false;
		}
		return true;
	}

	/**
	 * Checks whether the entry for the given key is already loaded and
	 * applies the bitmap to the given image view. Returns false if the bitmap
	 * has not yet been loaded.
	 */
	private boolean checkAndApply(ImageView view, String key) {
		// While paused no entry is created, and the null check at the end keeps entry from being
		// touched.
		LoadEntry entry = entries.get(key);
		if (entry == null) {
		    if (!paused){
		        entry = new LoadEntry();
		        entries.put(key, entry);
		    }
		} else if (entry.state == LoadEntry.LOADED) {
		    if (entry.bitmap == null) {
		        entries.remove(key);
		        showPlaceholder(view);
		        return true;
		    }
			final Bitmap bitmap = entry.bitmap;
			if (bitmap != null && bitmap.getWidth() > 0) {
				view.setImageBitmap(bitmap);
				return true;
			} else {
				// A zero-width bitmap is discarded and falls through to the placeholder with state
				// NOT_LOADED, so it is loaded again.
				entry.bitmap = null;
			}
		}
		// Not found or no bitmap in the entry, show a placeholder and exit.
		showPlaceholder(view);
		if (!paused) {
		    entry.state = LoadEntry.NOT_LOADED;
		}
		return false;
	}

	private void requestLoading() {
	    AppLogger.debug(tag, "requestLoading");
		// loadPending folds repeated calls into a single queued message until handleMessage clears
		// it.
		if (!loadPending) {
			loadPending = true;
			handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_REQUEST_LOADING: {
		    AppLogger.debug(tag, "MESSAGE_REQUEST_LOADING");
			loadPending = false;
			if (!paused) {
	            // The loader thread is created lazily on the first request and reused afterwards.
	            if (loaderThread == null) {
	                loaderThread = new PhotoLoaderThread(this, context.getContentResolver());
	                loaderThread.start();
	            }
	            loaderThread.requestLoading();
			}
			return true;
		}

		case MESSAGE_PHOTOS_LOADED: {
		    AppLogger.debug(tag, "MESSAGE_PHOTOS_LOADED");
			if (!paused) {
				processLoadedImages();
			}
			return true;
		}
		}
		// Returning false leaves any other message code unhandled.
		return false;
	}

    private void processLoadedImages() {
        AppLogger.debug(tag, "processLoadedImages");
        // Removing through the key-set iterator is allowed on the concurrent map while the loop
        // still reads pendingViews.
        Iterator iterator = pendingViews.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView view = (ImageView) iterator.next();
            String key = pendingViews.get(view);
            boolean loaded = applyLoadedState(view, key);
            AppLogger.debug(tag, "loaded = "+loaded);
            if (loaded) {
                iterator.remove();
            }
        }

        // Offline, the cycle stops here until loadPhoto or resume requests loading again.
        if (!pendingViews.isEmpty() && NetWorkUtil.isNetWorkAvailable()) {
            requestLoading();
        }
    }
    
    public void release() {
    	// Pausing first makes later loadBitmap calls from the loader thread do nothing. A
    	// following resume and request starts a new thread.
    	pause();
    	if(loaderThread != null)
    	{
    		loaderThread.quit();
    		loaderThread = null;
    	}
    	pendingViews.clear();
    	entries.clear();
    	singleSet.clear();
    	synchronized (retryCounts) {
    		retryCounts.clear();
    	}
    }
    
    public void cancelPending(ImageView view) {
        pendingViews.remove(view);
    }
    
    public void evictFromCache(String key) {
        entries.remove(key);
        String pathKey = MediaFileHelper.getThumbPath(key);
        if (MediaFileHelper.fileExists(pathKey)) {
            cache.remove(pathKey);
        }
    }

    /**
     * An OutOfMemoryError from setImageBitmap is swallowed, and the method falls through to return
     * false.
     */
    public boolean showFromMemCache(ImageView view, String key) {
        String path = MediaFileHelper.getThumbPath(key);
        Bitmap bitmap = cache.getBitmapFromMemCache(path);
        if (bitmap != null) {
            try {
                entries.remove(key);
                view.setImageBitmap(bitmap);
                return true;
            } catch (OutOfMemoryError e) {
            }
        }
        entries.remove(key);
        return false;
    }

    @Override
    public void addSingleSet(String key) {
        singleSet.add(key);
    }
	
	public void pause() {
	    AppLogger.info(tag, "pause");
		paused = true;
        cache.setActivie(false);
	}
	
	/**
	 * Grants at most 10 retries per key; for example, the eleventh call for one key returns false.
	 * The count is cleared only by reset or release.
	 */
	public boolean allowRetry(String key) {
	    synchronized (retryCounts) {
	    int retryNum = 0;
	    if (retryCounts.containsKey(key)) {
	        retryNum = retryCounts.get(key);
	    }
	    if (retryNum >=10) {
	        return false;
	    }
	    else {
	        retryCounts.put(key, retryNum+1);
	        return true;
	    }
	    }
	}
	
	public void resume() {
	    AppLogger.info(tag, "resume");
	    paused = false;
        cache.setActivie(true);
		if (!pendingViews.isEmpty()) {
			requestLoading();
		}
	}

    /**
     * Forgets loaded entries, retry counts and the single set, so a reloaded list loads afresh.
     */
    public void reset() {
        entries.clear();
        synchronized (retryCounts) {
            retryCounts.clear();
        }
        singleSet.clear();
    }

    public void clearSingleSet() {
        singleSet.clear();
    }

}
