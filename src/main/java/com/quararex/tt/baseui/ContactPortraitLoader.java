package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quararex.tt.cropimage.BitmapDecoder;
import com.quararex.tt.sns.baseui.PhotoLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asynchronously loads portraits from image files. Photos that are not cached
 * are loaded by a background thread; once they are cached, the pending image
 * views are updated on the UI thread.
 * <p>
 * Cache record states: 0 = not loaded, 1 = loading, 2 = loaded.
 */
public class ContactPortraitLoader extends PhotoLoader {

    private static final int MESSAGE_REQUEST_LOADING = 1;
    private static final int MESSAGE_PHOTOS_LOADED = 2;
    private static final String LOADER_THREAD_NAME = "ContactPortraitLoader";
    /**
     * Keyed by photo uri. Each record's position field holds the 0/1/2 state. loadCachedPhoto adds
     * state 0 records, and cacheBitmap replaces them with state 2 records.
     */
    private final ConcurrentHashMap mBitmapCache = new ConcurrentHashMap();
    /**
     * A map from ImageView to the uri of the photo requested for it.
     */
    private final ConcurrentHashMap mPendingRequests = new ConcurrentHashMap();
    /**
     * The handler is bound to the looper of the thread that builds the loader. The loader must be
     * created on the UI thread for view updates to run there.
     */
    final Handler mMainThreadHandler = new Handler(this);
    /**
     * Thread responsible for loading photos. Created upon the first request.
     */
    private ContactPortraitLoadThread mLoaderThread;
    private final Context mContext;
    /**
     * A flag indicating that the image loading is paused.
     */
    private volatile boolean mPaused;
    /**
     * A flag indicating that there are image loading requests, which have not
     * been satisfied yet.
     */
    private boolean mLoadingRequested;
    private float mRoundRatio;
    
    public int mDefaultResourceId;
    
    /**
     * When positive, its square goes to the decoder. For example, 480 passes 230400. Zero or less
     * decodes without that argument.
     */
    private int screenWidth;

    public ContactPortraitLoader(Context context,  int defaultResourceId) {
    	mDefaultResourceId = defaultResourceId;
        mContext = context;
        mRoundRatio = 0;
    }
    
    public ContactPortraitLoader(Context context,  int defaultResourceId, float ratio) {
    	mDefaultResourceId = defaultResourceId;
        mContext = context;
        mRoundRatio = ratio;
    }

    /**
     * Decodes the photo at the given uri, rounds its corners if requested and
     * stores it in the cache as loaded.
     *
     * @param url photo uri
     */
    final void cacheBitmap(String url) {
    	
        // A uri skipped here stays in state 1 until loadCachedPhoto resets it to 0 on the next
        // pass.
        if (mPaused) {
            // Do not cache bitmaps while paused.
            return;
        }

        BitmapCacheRecord record = new BitmapCacheRecord();
        
        // The record is marked loaded before decoding. A failed decode still leaves state 2, and
        // views then get the default image instead of a retry.
        record.position = 2;
        
        try {
        	Bitmap img = null;
        	if (screenWidth >0) {
        		img = BitmapDecoder.decodeBitmap(url, screenWidth * screenWidth);
        	} else {
        		img = BitmapDecoder.decodeBitmap(url);
        	}
        	
        	if (mRoundRatio > 0) {
        		float ratio = mRoundRatio;
        		
        		// Uris containing "hd" in any case get a third of the ratio. For example, 0.3
        		// becomes 0.1.
        		if (url.toLowerCase().contains("hd")) {
        			ratio = mRoundRatio / 3.0f;
        		}
        		
        		img = ContactPhotoLoader.toRoundCorner(img, ratio);
        	}
        	
            if (img != null) {
                record.bitmapRef = new SoftReference(img);
            }

        } catch (OutOfMemoryError e) {
        	// The record is cached without a bitmap.
        }
        
        // This replaces any record the uri has, so a uri cleared while decoding is cached again.
        mBitmapCache.put(url, record);
    }

    /**
     * Checks if the photo is stored in cache.  If yes, it sets the bitmap on
     * the given image view and returns true.  If no, it sets the default image,
     * marks the photo as not loaded and returns false.
     *
     * @param iView the image view to set the photo on.
     * @param url the photo uri.
     * @return true if success, false if the photo is not cached.
     */
    private boolean loadCachedPhoto(ImageView iView, String url) {
        BitmapCacheRecord record = (BitmapCacheRecord) mBitmapCache.get(url);
        if (record == null) {
            record = new BitmapCacheRecord();
            // New records start in state 0. obtainPhotoIdsToLoad only picks uris that already have
            // a record.
            mBitmapCache.put(url, record);
        } else if (record.position == 2) {
            if (record.bitmapRef == null) {
                // Loading finished without a bitmap.
            	setDefaultImage(iView);
            	return true;
            } else {
                Bitmap bitmap = record.bitmapRef.get();
                // A zero-width bitmap is handled like a collected one and loaded again.
                if (bitmap != null && bitmap.getWidth() > 0) {
                    iView.setImageBitmap(bitmap);
                    return true;
                }

                // The bitmap has been wiped by the garbage collector.
                record.bitmapRef = null;
            }
        }

        setDefaultImage(iView);
        // Any record not served here goes back to 0, including one in state 1, so the next pass
        // requests it again.
        record.position = 0;
        
        return false;
    }

    /**
     * Posts a message to the UI thread to start loading, unless one is
     * already pending.
     */
    private void requestLoading() {
        // handleMessage clears the flag, so at most one loading message is queued at a time.
        if (!mLoadingRequested) {
            mLoadingRequested = true;
            mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * Sets the default image on the given view.
     */
    private void setDefaultImage(ImageView view) {       
        view.setImageResource(mDefaultResourceId);
    }

    /**
     * Removes all pending requests and cached photos.
     */
    public void clear() {
        mPendingRequests.clear();
        mBitmapCache.clear();
    }

    /**
     * Starts the loader thread on a loading request and applies cached photos
     * once they have been loaded.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_REQUEST_LOADING: {
                // This is cleared before the pause check, so a later resume can post again.
                mLoadingRequested = false;
                if (!mPaused) {
                    // The thread is created once and reused until stop drops it.
                    if (mLoaderThread == null) {
                        mLoaderThread = new ContactPortraitLoadThread(this, mContext.getContentResolver());
                        mLoaderThread.start();
                    }

                    mLoaderThread.requestLoad();
                }
                return true;
            }

            case MESSAGE_PHOTOS_LOADED: {
                if (!mPaused) {
                    // While paused, loaded photos stay unapplied. resume only requests another
                    // loading pass.
                    processLoadedImages();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadPhoto(ImageView view, String photoUri){
    	
    	if(photoUri == null){
    		setDefaultImage(view);
    		// Dropping the view's request keeps an earlier uri from later replacing the default
    		// image.
    		mPendingRequests.remove(view);
    	}else{
	        if (loadCachedPhoto(view, photoUri)) {
	        	// Removing the view keeps an older pending uri from overwriting the photo just
	        	// set.
	        	mPendingRequests.remove(view);
	        } else {
	        	// A view holds at most one pending uri. A newer request replaces the older one.
	        	mPendingRequests.put(view, photoUri);
	            if (!mPaused) {
	                // Send a request to start loading photos
	                requestLoading();
	            }
	        }
    	}
    }

    /**
     * Temporarily stops loading photos.
     */
    public void pause() {
        mPaused = true;
    }

    public void removeImage(String photoUri){
    	mBitmapCache.remove(photoUri);
    }
    
    public void removeView(ImageView view) {
    	mPendingRequests.remove(view);
    }

    /**
     * Resumes loading photos.
     */
    public void resume() {
        mPaused = false;
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }
    
    public void setScreenWidth(int width) {
    	screenWidth = width;
    }

    /**
     * Goes over pending requests, sets the photos that are now cached and
     * requests another loading pass for the rest.
     */
    private void processLoadedImages() {
        Iterator iterator = mPendingRequests.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView view = (ImageView) iterator.next();
            String photoUri = (String)mPendingRequests.get(view);
            boolean loaded = loadCachedPhoto(view, photoUri);
            
            if (loaded) {
                // ConcurrentHashMap key set iterators support remove during iteration.
                iterator.remove();
            }
        }

        // Views still waiting have records reset to 0, so the next pass loads them.
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    /**
     * Stops loading images, quits the image loader thread and clears all
     * caches.
     */
    public void stop() {
        // Pausing first stops cacheBitmap from refilling the cache being cleared below.
        pause();

        if (mLoaderThread != null) {
            mLoaderThread.quit();
            mLoaderThread = null;
        }

        mPendingRequests.clear();
        mBitmapCache.clear();
    }

    /**
     * Fills the supplied list with the uris of pending photos that are not
     * loaded yet and marks them as loading.
     */
    final void obtainPhotoIdsToLoad(ArrayList photoUris) {
        photoUris.clear();

        // Since the call is made from the loader thread, the map could be
        // changing during the iteration. ConcurrentHashMap allows this
        // without throwing exceptions.
        Iterator iterator = mPendingRequests.values().iterator();
        while (iterator.hasNext()) {
        	String photoUri = (String)iterator.next();
            BitmapCacheRecord record = (BitmapCacheRecord) mBitmapCache.get(photoUri);
            if (record != null) {
                // Only state 0 uris are taken, so a uri shared by several views is loaded once per
                // pass.
                if (record.position == 0) {
                    record.position = 1;
                    photoUris.add(photoUri);
                }
            }
        }
    }

}
