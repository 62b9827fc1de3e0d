/*
 * Runs image downloads on a background looper for AsyncImageLoader: requestDownload queues a
 * message, and handleMessage downloads every URL the loader marks as needed, then posts
 * MSG_DISPATCH back so the loader retries its pending views against the cache. Each URL is read
 * from the file cache first and fetched over HTTP only when that file does not decode. Every URL
 * of the batch ends up cached, with null for those that failed.
 */
package com.quararex.tt.friend.list;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.Lists;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

class ImageDownloadThread extends HandlerThread implements Handler.Callback {
	private static final int MSG_REQUEST_DOWNLOADING = 0;

	private Handler mHandler;
	private final ArrayList mPendingDownload = Lists.newArrayList();
	private final ArrayList mPendingDownloadBatch = Lists.newArrayList();

	final AsyncImageLoader owner;

	public ImageDownloadThread(AsyncImageLoader owner, ContentResolver resolver) {
		super(ImageDownloadThread.class.getCanonicalName());
		this.owner = owner;
	}

	/**
	 * Requests the image loader thread to load the image and
	 * update the UI.
	 */
	public void requestDownload() {
		// The thread must be started before the first call, since the handler is bound to its
		// looper.
		if (mHandler == null) {
			mHandler = new Handler(getLooper(), this);
		}
		mHandler.sendEmptyMessage(MSG_REQUEST_DOWNLOADING);
	}

	public boolean handleMessage(Message msg) {
		downloadBatch();
		owner.handler.sendEmptyMessage(AsyncImageLoader.MSG_DISPATCH);
		return true;
	}

	private void downloadBatch() {

		HttpURLConnection httpConn = null;
		InputStream is = null;
		OutputStream os = null;
		// drainPending moves needed entries to the loading state and refills mPendingDownload with
		// their URLs.
		owner.drainPending(mPendingDownload);

		mPendingDownloadBatch.clear();
		mPendingDownloadBatch.addAll(mPendingDownload);

		final int count = mPendingDownloadBatch.size();
		if (count == 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			try {
				File cachedLogoFile = owner.fileStore.getFile((String) mPendingDownloadBatch.get(i));
				Bitmap icon = BitmapFactory.decodeFile(cachedLogoFile.getPath());

				// A missing or unreadable cache file decodes to null, which triggers the network
				// fetch.
				if (icon == null) {
					URL myFileUrl = new URL((String) mPendingDownloadBatch.get(i));
					httpConn = (HttpURLConnection) myFileUrl.openConnection();
					// Connect and read each time out after 30000 ms.
					httpConn.setConnectTimeout(30000);
					httpConn.setReadTimeout(30000);
					is = httpConn.getInputStream();
					icon = BitmapFactory.decodeStream(is);
					if (owner.roundCornerRadius > 0.0F) {
						icon = ContactPhotoLoader.toRoundCorner(icon, owner.roundCornerRadius);
					}
					// Stores the PNG in the cache file so a later batch can decode it without the
					// network.
					os = new FileOutputStream(cachedLogoFile);
					icon.compress(Bitmap.CompressFormat.PNG, 100, os);
				}
				owner.cacheBitmap((String) mPendingDownloadBatch.get(i), icon);
				// Only URLs that reach this line leave the list; any that threw stay for the null
				// entries below.
				mPendingDownload.remove(mPendingDownloadBatch.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				try {
					if (is != null)
						is.close();
					if (os != null)
						os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// If the download failed, treat as an empty entry

		final int placeHolderCount = mPendingDownload.size();
		// Failed URLs are cached with no bitmap, so the loader shows the loading image for them
		// instead of requesting them again.
		for (int i = 0; i < placeHolderCount; i++) {
			owner.cacheBitmap((String) mPendingDownload.get(i), null);
		}
	}
}
