/*
 * Listener for FileDownloader that keeps per-download state (notification id, name, size,
 * notification objects) and posts each callback's UI work to a handler as a runnable.
 * StartNotificationRunnable creates the notification and manager on this object; the progress,
 * finish and fail runnables read them. Callbacks arrive on the download thread, while the posted
 * runnables run on the handler's thread.
 */
package com.quararex.tt.download2;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.DownloadCache;

class NotificationDownloadListener implements FileDownloaderListener {
	
	/**
	 * Indexes the key's fileNameMap array and, with an offset of 102, is the system notification
	 * id.
	 */
	int notifyId;
	String fileName;
	int contentLength;
	Notification notification;
	Context context;
	NotificationManager notificationManager;
	String key;
	Handler handler;
	/**
	 * Time of the last posted progress update; -1 means none has been posted yet.
	 */
	private long lastProgressTime = -1;
	public NotificationDownloadListener(int notifyId, String fileName,
			String key, Context c,Handler handler) {
		super();
		this.notifyId = notifyId;
		this.fileName = fileName;
		this.context = c;
		this.key = key;
		this.handler=handler;
	}

	@Override
	public void onStart() {
		AppLogger.debug("DownloadOtherAction", "onStart ");
		
		// Notification setup is posted rather than done here, because this callback runs on the
		// download thread.
		handler.post(new StartNotificationRunnable(this));
		
		
	}

	@Override
	public void onFinish(final int fileSize) {
		AppLogger.debug("DownloadOtherAction", "onFinish ");
		handler.post(new FinishInstallRunnable(this,fileSize));
	}

	@Override
	public void onProgress(final int downSize,final int fileSize) {
		AppLogger.debug("DownloadOtherAction", "onProgress ");
		// Posts at most one progress update per second. For example, calls at 0 ms, 400 ms and
		// 1000 ms post at 0 and 1000 and skip 400, so the last few bytes may never show before the
		// finish runnable cancels the notification.
		if (lastProgressTime == -1 || (System.currentTimeMillis() - lastProgressTime >= 1000)) {
			handler.post(new ProgressUpdateRunnable(this,fileSize,downSize));
			lastProgressTime = System.currentTimeMillis();
		}
		
	}

	@Override
	public void onConnectSuccess(int fileSize, String fileName) {
		AppLogger.debug("DownloadOtherAction", "onConnectSuccess ");
		// Stored for FinishInstallRunnable's size comparison; it runs synchronously on the
		// download thread, before any byte is read.
		contentLength = fileSize;
		this.fileName = fileName;
		// Creates the key's 20-slot array on first use; notifyId outside 0..19 throws on the
		// download thread, and FileDownloader's catch turns that into onFail.
		if (DownloadCache.fileNameMap.get("" + key) == null) {
			String[] fileNames = new String[20];
			fileNames[notifyId] = fileName;
			DownloadCache.fileNameMap.put("" + key, fileNames);
		} else {
			String[] fileNames = (String[]) DownloadCache.fileNameMap.get("" + key);
			fileNames[notifyId] = fileName;
			}
		}

	@Override
	public void onFail() {
		AppLogger.debug("DownloadOtherAction", "onFail "+notifyId+" mFileName "+fileName);
		handler.post(new FailNotificationRunnable(this));
		
	}

}
