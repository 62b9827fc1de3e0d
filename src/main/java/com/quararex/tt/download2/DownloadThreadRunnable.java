/*
 * Background-thread body started by FileDownloader.downloadFile. It wires a
 * NotificationDownloadListener, which posts its UI work through the given handler, to a new
 * FileDownloader and runs the blocking download of the URL.
 */
package com.quararex.tt.download2;

import android.content.Context;
import android.os.Handler;

import com.quararex.tt.util.AppLogger;

final class DownloadThreadRunnable implements Runnable {
	final String fileName;
	final int notifyId;
	final String key;
	final Context c;
	final Handler handler;
	final String url;
	DownloadThreadRunnable(String fileName,int notifyId,String key,Context c,Handler handler,String url) {
		this.fileName = fileName;
		this.notifyId = notifyId;
		this.key = key;
		this.c = c;
		this.handler = handler;
		this.url = url;
	}

	/**
	 * Runs on the thread named after FileDownloader; it must not run on the UI thread because
	 * downloadUrl blocks on the network.
	 */
	public void run() {
		try {
			AppLogger.debug("DownloadOther", "download  " + fileName);
			FileDownloaderListener listener = new NotificationDownloadListener(
					notifyId, fileName, key, c, handler);
			FileDownloader downloader = new FileDownloader(listener);
			downloader.downloadUrl(url);
		} catch (Exception ex) {
			AppLogger.error("DownloadOther",
					"download Exception " + ex.getMessage());
		}

	}
}
