/*
 * DownloaderListener for app update downloads that keeps size, progress and notification state,
 * and posts UI work to a handler. onStart, onProgress, onFinish and onError each post a runnable
 * that builds or removes the update notification and, on finish, installs the file. onFileReady
 * records the total size and file name, and must run before progress and finish, which read them.
 */
package com.quararex.tt.download2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.DownloadCache;

class UpdateDownloadListener implements DownloaderListener{
	/**
	 * Obtained once in the constructor and shared by all the runnables posted by this listener.
	 */
	NotificationManager notificationManager;
	Notification notification;
	int notifyId;
	String fileName;
	String key;
	int totalSize;
	/**
	 * Megabytes to one decimal place, from the integer computation in onFileReady.
	 */
	float totalMb;
	int downloadedSize;
	float downloadedMb;
	/**
	 * Rebuilt from scratch by each start, progress and finish runnable.
	 */
	NotificationCompat.Builder notificationBuilder;
	Activity activity;
	Handler handler;
	/**
	 * Time of the last posted progress notification; -1 means none has been posted yet.
	 */
	private long lastUpdateTime = -1;
	
	public UpdateDownloadListener(int notifyId,String key,Activity activity,Handler handler) {
		super();
		this.notifyId = notifyId;
		this.key = key;
		this.activity=activity;
		this.handler=handler;
		notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
	}
	@Override
	public void onStart() {

		// Counters reset so a restarted download does not show the previous run's progress.
		downloadedSize=0;
		downloadedMb=0;
		handler.post(new DownloadStartNotifyRunnable(this));
	}

	@Override	
	public void onFinish(final int fileSize) {
		// The name is released before the finish runnable runs, so the same file can be requested
		// again immediately.
		DownloadCache.downloadingFiles.remove(fileName);
		DataCenter.notifyDataChange(9,0,0);
       handler.post(new DownloadFinishRunnable(this,fileSize));
	}

	@Override
	public void onProgress(final int downSize, final int fileSize) {
		downloadedSize = downSize;
		// Integer MB times ten, then divided by 10f. For example, 5767168*10/1024/1024 gives 55,
		// which becomes 5.5.
		downloadedMb = (downloadedSize * 10 / 1024/1024) / 10f;
		// Posts at most one notification per second; the sizes above are still updated on every
		// call, so the next posted runnable shows the latest values.
		if (lastUpdateTime == -1 || (System.currentTimeMillis() - lastUpdateTime >= 1000)) {
			handler.post(new DownloadProgressNotifyRunnable(this));
			lastUpdateTime = System.currentTimeMillis();
		}
		
	}

	@Override
	public void onFileReady(final int contentLength,final String fileName) {
		totalSize = contentLength;
		// Same one-decimal MB rounding as onProgress, e.g. 5242880 bytes gives 50, which becomes
		// 5.0.
		totalMb = (totalSize * 10 / 1024/1024) / 10f;
		this.fileName = fileName;
		// Creates the key's 20-slot array on first use; notifyId has to lie in 0..19 for either
		// branch.
		if(DownloadCache.fileNameMap.get(""+key)== null){
			String[] fileNames = new String[20];
			fileNames[notifyId] = fileName;
			DownloadCache.fileNameMap.put(""+key, fileNames);
		}else{
			String[] fileNames = (String[]) DownloadCache.fileNameMap.get(""+key);
			fileNames[notifyId] = fileName;
		}
	}

	@Override
	public void onError() {
		// Cleanup is posted so that notification removal and the data-change event run on the
		// handler's thread.
		handler.post(new DownloadResetRunnable(this));
	}
	
	
}
