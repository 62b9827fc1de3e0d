/*
 * Background HandlerThread that turns owner's pending URLs into bitmaps. Each message runs
 * loadPendingPhotos, which claims ready keys from the owner and looks for the thumbnail file and
 * then the media file. A found file is decoded through owner.loadBitmap. If at least one key was
 * loaded, it posts MESSAGE_PHOTOS_LOADED to the owner's handler.
 */
package com.quararex.tt.sns.photo;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quararex.tt.baseui.Lists;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

class PhotoLoaderThread extends HandlerThread implements Handler.Callback {
	private final ArrayList<String> pendingKeys = Lists.newArrayList();
	private Handler handler;
	final PhotoLoader owner;

	public PhotoLoaderThread(PhotoLoader loader, ContentResolver resolver) {
		super(PhotoLoaderThread.class.getCanonicalName());
		owner = loader;
	}

	/**
	 * Returns true only if some key found a file. Keys with neither file stay in pendingKeys. If
	 * the network is up and allowRetry grants it, their media file is cleared through
	 * clearMediaFile.
	 */
	private boolean loadPendingPhotos() {
		boolean first = true;
		AppLogger.debug(owner.tag, "loadPhotosFromDatabase");

		owner.collectReadyKeys(pendingKeys);
		if (pendingKeys.size() != 0) {
			Iterator iterator = pendingKeys.iterator();
			while (iterator.hasNext()) {
				String outUrl = (String) iterator.next();
				String filePath = MediaFileHelper.getThumbPath(outUrl);
				if (MediaFileHelper.fileExists(filePath)) {
					owner.loadBitmap(outUrl, filePath);
					iterator.remove();
					first = false;
				} else {
				    filePath = MediaFileHelper.getMediaPath(outUrl, 0);
				    if (MediaFileHelper.fileExists(filePath)) {
				        owner.loadBitmap(outUrl, filePath);
	                    iterator.remove();
	                    first = false;
				    }
				    
                    // 重试
                    if (NetWorkUtil.isNetWorkAvailable() && owner.allowRetry(outUrl)) {
                        MediaFileHelper.clearMediaFile(outUrl);
                    }
				    
					
				}
			}

			for (int i = 0, size = pendingKeys.size(); i < size; i++) {
				owner.loadBitmap(pendingKeys.get(i), null);
			}

		}
		return !first;
	}

	/**
	 * The handler is created on the first call and needs the thread already started so getLooper
	 * returns its looper.
	 */
	public void requestLoading() {
		AppLogger.debug(owner.tag, "requestLoading");
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message paramMessage) {
		AppLogger.debug(owner.tag, "mLoaderThreadHandler handleMessage");
		boolean flag = loadPendingPhotos();// This method can take a long time.
		if (flag) {
			owner.handler.sendEmptyMessage(PhotoLoader.MESSAGE_PHOTOS_LOADED);
		}
		return true;
	}
}
