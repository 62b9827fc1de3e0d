/*
 * Background HandlerThread that fetches bitmaps for AsyncImageLoader. Each MESSAGE_DOWNLOAD claims
 * the URLs the owner has queued. It reads each one from its file-cache entry or else downloads it,
 * optionally rounds the corners, saves it as PNG and hands it to the owner's cache. It then posts
 * message 2 back so the owner redispatches pending views. URLs that failed are cached with no
 * bitmap, so their views keep the default icon.
 */
package com.quararex.tt.friend.dataprovider;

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

	private final ArrayList pendingUrls = Lists.newArrayList();
	private final ArrayList downloadQueue = Lists.newArrayList();

	private static final int MESSAGE_DOWNLOAD = 0;
	private Handler handler;
	final AsyncImageLoader owner;

	public ImageDownloadThread(AsyncImageLoader p, ContentResolver contentresolver) {
		super(ImageDownloadThread.class.getCanonicalName());
		owner = p;
	}

	/**
	 * download all urls to put local file and put in cache
	 */
	private void downloadAll() {
		 // Claims only state-0 URLs and marks them 1, so a URL is never fetched by two rounds at
		 // once.
		 owner.collectPending(pendingUrls);

		if( pendingUrls.size() == 0 ) {
			return;
		}
		
		downloadQueue.clear();
		// The loop walks a copy, because pendingUrls shrinks as URLs succeed and whatever remains
		// is the failure list.
		downloadQueue.addAll( pendingUrls );

		InputStream in = null;
		OutputStream out = null;

		int size = downloadQueue.size();
		for (int i = 0; i < size; i++) {
			try {
				File file = owner.cacheManager.getFile((String) downloadQueue.get(i));
				// A missing or unreadable cache file decodes to null, which leads to the network
				// fetch.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap == null) {
					URL url = new URL((String)downloadQueue.get(i));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// 30-second connect and read timeouts; a timeout throws, so the URL stays in
					// pendingUrls.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					if (owner.roundRadius > 0) {
						bitmap = ContactPhotoLoader.toRoundCorner(bitmap,	owner.roundRadius);
					}
					out = new FileOutputStream(file);
					// Saving it in the file cache lets the next round decode it from disk and skip
					// the download.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				
				owner.putCache((String) downloadQueue.get(i), bitmap);
				pendingUrls.remove(downloadQueue.get(i));
				
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		
		// Every URL left here hit an exception, so it is cached with a null bitmap and shows the
		// placeholder.
		int psize = pendingUrls.size();
		for (int j = 0; j < psize; j++) {
			owner.putCache((String) pendingUrls.get(j), null);
		}
	}

	/**
	 * Asks the worker thread to process the pending downloads.
	 */
	public void requestDownload() {
		// Built lazily because getLooper needs the thread to be started; requestDownload must come
		// after start().
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(MESSAGE_DOWNLOAD);
	}

	@Override
	public boolean handleMessage(Message msg) {
		downloadAll();
		// 2 matches the owner's MESSAGE_PHOTOS_LOADED, and it is sent even when nothing was
		// downloaded.
		owner.handler.sendEmptyMessage(2);
		return true;
	}
}
