package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asynchronously loads friend pictures by id. Pictures that are not cached are
 * loaded by a background thread; once they are cached, the pending image
 * views are updated on the UI thread.
 * <p>
 * Cache record states: 0 = not loaded, 1 = loading, 2 = loaded.
 */
public class FriendPicLoader implements Handler.Callback {

    private static final int MESSAGE_REQUEST_LOADING = 1;
    private static final int MESSAGE_PHOTOS_LOADED = 2;
    private static final String LOADER_THREAD_NAME = "FriendPicLoader";
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    private final String[] COLUMNS = new String[] { "_id", "data15" };
    String TAG = LOADER_THREAD_NAME;
    /**
     * Keys are boxed Long ids. long arguments autobox to Long, so lookups, puts and removeImage
     * match.
     */
    private final ConcurrentHashMap mBitmapCache = new ConcurrentHashMap();
    private Bitmap mBitmapDefault;
    /**
     * A map from ImageView to the id of the picture requested for it.
     */
    private final ConcurrentHashMap mPendingRequests = new ConcurrentHashMap();
    private final ConcurrentHashMap mPendingFriPicRequests = new ConcurrentHashMap();

    /**
     * The handler is bound to the looper of the constructing thread. The loader must be built on
     * the UI thread for view updates to run there.
     */
    final Handler mMainThreadHandler = new Handler(this);
    /**
     * Thread responsible for loading pictures. Created upon the first request.
     */
    private LinkDialogAdapter mLoaderThread;
    /**
     * A flag indicating that the image loading is paused.
     */
    private boolean mPaused;
    /**
     * A flag indicating that there are image loading requests, which have not
     * been satisfied yet.
     */
    private boolean mLoadingRequested;
    boolean m_bShowHDPic = false;    //是否显示高清图片
    boolean m_bMakeFriend = false;    //做朋友版本的图片
    public int mDefaultResourceId;
    private final Context mContext;
    private float mRoundRatio;

    public FriendPicLoader(Context context,  int defaultResourceId) {
    	mDefaultResourceId = defaultResourceId;
        mContext = context;
        // The default corner ratio is 0.1 unless another ratio is passed or set later.
        mRoundRatio = 0.1f;
    }
    
    public FriendPicLoader(Context context,  int defaultResourceId, float ratio) {
    	mDefaultResourceId = defaultResourceId;
        mContext = context;
        mRoundRatio = ratio;
    }

    /**
     * Decodes the picture file, rounds its corners and stores it in the cache
     * as loaded. A null path caches the id without a bitmap.
     *
     * @param nID picture id
     * @param pPath picture file path
     */
    final void cacheBitmap(long nID, String pPath) {
        // A skipped id stays in state 1 until loadCachedPhoto resets it to 0.
        if (mPaused) {
            // Do not cache bitmaps while paused.
            return;
        }

        FriendPicCacheRecord record = new FriendPicCacheRecord();
        // This is marked loaded before decoding. A null path or a failed decode leaves a record
        // that shows the default image until removeImage or clear.
        record.position = 2;
       
     	try {
     		if (pPath != null){
     			Bitmap bm = BitmapFactory.decodeFile(pPath);
     			bm = ContactPhotoLoader.toRoundCorner(bm, mRoundRatio);
     	        if (bm != null) {
     	            record.bitmapRef = new SoftReference(bm);
     	        }
     		}else{
     			record.bitmapRef = null;
     		}

         } catch (OutOfMemoryError e) {
             // Not enough memory to decode the bitmap. Ignored.
         }
       // The id autoboxes to Long and replaces any record it had, including one cleared while
       // decoding.
       mBitmapCache.put(nID, record);
    }

    /**
     * Checks if the photo is stored in cache.  If yes, it sets the bitmap on
     * the given image view and returns true.  If no, it sets the default image,
     * marks the photo as not loaded and returns false.
     *
     * @param iView the image view to set the photo on.
     * @param photoId the photo ID.
     * @return true if success, false if the photo is not cached.
     */
    private boolean loadCachedPhoto(ImageView iView, long photoId) {
        FriendPicCacheRecord record = (FriendPicCacheRecord) mBitmapCache.get(photoId);
        if (record == null) {
            record = new FriendPicCacheRecord();
            mBitmapCache.put(photoId, record);
        } else if (record.position == 2) {
            if (record.bitmapRef == null) {
                // Loading finished without a bitmap.
            	setDefaultImage(iView);
            	return true;
            } else {
                Bitmap bitmap = record.bitmapRef.get();
                if (bitmap != null) {
                    iView.setImageBitmap(bitmap);
                    return true;
                }

                // The bitmap has been wiped by the garbage collector.
                record.bitmapRef = null;
            }
        }

        setDefaultImage(iView);
        // Any record not served here goes back to 0, including one in state 1, so the next pass
        // requests it.
        record.position = 0;
        return false;
    }

    /**
     * Fills the supplied lists with the ids of pending pictures that are not
     * loaded yet, as numbers and as strings, and marks them as loading.
     */
    final void obtainPhotoIdsToLoad(ArrayList photoIds,ArrayList strIds) {
        photoIds.clear();
        strIds.clear();

        // Since the call is made from the loader thread, the map could be
        // changing during the iteration. ConcurrentHashMap allows this
        // without throwing exceptions.
        Iterator iterator = mPendingRequests.values().iterator();
        while (iterator.hasNext()) {
            // Values are the Long ids put by loadPhoto.
            long id = (Long) iterator.next();
            FriendPicCacheRecord record = (FriendPicCacheRecord) mBitmapCache.get(id);
            if (record != null) {
                if (record.position == 0) {
                    // Only state 0 ids are taken, so an id shared by several views is loaded once
                    // per pass.
                    record.position = 1;
                    photoIds.add(id);
                    // strIds stays parallel to photoIds, with the same order and count.
                    strIds.add(String.valueOf(id));
                }
            }
        }
    }

    /**
     * Goes over pending requests, sets the pictures that are now cached and
     * requests another loading pass for the rest.
     */
    private void processLoadedImages() {
        AppLogger.debug(TAG, "processLoadedImages");
    	Iterator iterator = mPendingRequests.keySet().iterator();
        boolean loaded = true;
        while (iterator.hasNext()) {
            ImageView view = (ImageView) iterator.next();
            long photoId = (Long) mPendingRequests.get(view);
     
            loaded = loadCachedPhoto(view, photoId);
            
            AppLogger.debug(TAG, "loaded = " + loaded);
            if (loaded) {
                iterator.remove();
            }
        }

        // Views still waiting have records reset to 0, so another pass loads them.
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }

    }

    

    /**
     * Posts a message to the UI thread to start loading, unless one is
     * already pending.
     */
    private void requestLoading() {
        AppLogger.debug(TAG, "requestLoading");
        if (!mLoadingRequested) {
            mLoadingRequested = true;
            // handleMessage clears the flag, so at most one loading message is queued at a time.
            mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * Sets the default image on the given view, decoding it on first use.
     */
    private void setDefaultImage(ImageView view) {
        if(mBitmapDefault == null){
        	// These two resources get 0.04 rounded corners. Others are decoded as they are. The
        	// result is decoded once and shared by every view.
        	if(mDefaultResourceId == R.drawable.big_contact_icon || mDefaultResourceId == R.drawable.big_yinyuan_icon){
        		mBitmapDefault = ContactPhotoLoader.toRoundCorner(mContext,mDefaultResourceId, 0.04f);
        	}else{
        		mBitmapDefault = BitmapFactory.decodeResource(mContext.getResources(), mDefaultResourceId);
        	}
        }
        
        // If decoding gave no bitmap, the view keeps its current image.
        if(mBitmapDefault != null) view.setImageBitmap(mBitmapDefault);
    }

    /**
     * Removes all pending requests and cached pictures.
     */
    public void clear() {
        mPendingRequests.clear();
        mBitmapCache.clear();
        // clear also empties mPendingFriPicRequests, which stop leaves alone.
        mPendingFriPicRequests.clear();
    }

    /**
     * Starts the loader thread on a loading request and applies cached
     * pictures once they have been loaded.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case MESSAGE_REQUEST_LOADING: {
            	AppLogger.debug(TAG, "MESSAGE_REQUEST_LOADING");
                // This is cleared before the pause check, so a later resume can post again.
                mLoadingRequested = false;
                if (!mPaused) {
                	// The thread is created once and reused until stop drops it.
                	if(mLoaderThread == null)
    				{
                		mLoaderThread = new LinkDialogAdapter(this, mContext.getContentResolver());
                		mLoaderThread.start();
    				}
                	
                    mLoaderThread.requestLoad();
                }

                return true;
            }

            case MESSAGE_PHOTOS_LOADED: {
            	AppLogger.debug(TAG, "MESSAGE_PHOTOS_LOADED");
                if (!mPaused) {
                	processLoadedImages();
                }
                return true;
            }
        }
        return false;
    }

    public void loadPhoto(ImageView view, long photoId){
    	AppLogger.debug(TAG, "loadPhoto " + view + " id = "+ photoId);
       
    	if (loadCachedPhoto(view, photoId)) {
        	// Removing the view keeps an older pending id from overwriting the picture just set.
        	mPendingRequests.remove(view);
        } else {
        	// A view holds at most one pending id. A newer request replaces the older one.
        	mPendingRequests.put(view, photoId);
            if (!mPaused) {
                // Send a request to start loading photos
            	 requestLoading();
            }
        }
    	   
    }
    
    /**
     * Temporarily stops loading photos.
     */
    public void pause() {
        mPaused = true;
    }
    /**
     * The next loadPhoto for this id creates a fresh state 0 record and loads it again.
     */
    public void removeImage(long photoUri){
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
    public void setMakeFriendPic(boolean b){
    	m_bMakeFriend = b;
    }
    
    public void setShowHDPic(boolean bshowHDPic)
    {
    	m_bShowHDPic = bshowHDPic;
    }

	/**
	 * This only affects pictures decoded after the call. Cached pictures keep their corners.
	 */
	public void setmRoundRatio(float mRoundRatio) {
		this.mRoundRatio = mRoundRatio;
	}

    /**
     * Stops loading images, quits the image loading thread, clears all
     * caches and recycles the default bitmap.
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
        if(mBitmapDefault != null)
        {
        	mBitmapDefault.recycle();
        	mBitmapDefault = null;
        }
    }

    public void display(ImageView view, long id) {
        loadPhoto(view, id);
    }

    public void removeCached(long id) {
        removeImage(id);
    }

    /**
     * Drops the record of a picture that finished loading without a bitmap, so the next display
     * loads it again.
     */
    public void clearMissing(long id) {
        FriendPicCacheRecord record = (FriendPicCacheRecord) mBitmapCache.get(id);
        if (record != null && record.position == 2 && record.bitmapRef == null) {
            mBitmapCache.remove(id);
        }
    }

    public void clearCache() {
        clear();
    }

    /**
     * Stops loading and quits the loader thread. The cache stays until clearCache.
     */
    public void release() {
        pause();
        if (mLoaderThread != null) {
            mLoaderThread.quit();
            mLoaderThread = null;
        }
        mPendingRequests.clear();
    }

}
