/*
 * Starts and performs file downloads to NetWorkUtil's storage path. checkAndDownload validates the
 * URL, rejects names already in DownloadCache.downloadingFiles, records the name and hands off to
 * downloadFile, which starts a DownloadThreadRunnable thread. That thread calls downloadUrl, which
 * streams the HTTP body into a ".xxx" temporary file and reports onStart, onConnectSuccess,
 * onProgress, onFinish or onFail to the listener. The listener's callbacks are posted to a
 * handler, and its runnables rename the file, launch the installer and release the name.
 */
package com.quararex.tt.download2;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.ui.UpdateActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.DownloadCache;
import com.quararex.tt.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
	/**
	 * Receives every callback from downloadUrl; it may be null, in which case only the success
	 * callbacks are skipped.
	 */
	FileDownloaderListener listener;
	/**
	 * Set from the URL in downloadUrl and used to name the temporary file.
	 */
	String fileName;

	public FileDownloader(FileDownloaderListener listener) {
		this.listener = listener;
	}

	public static void checkAndDownload(String url, int notifyId, String key,
			Context c, Handler handler) {
		AppLogger.debug("DownloadOther", "checkDownload  fileName:" + key);
		// A null or empty URL, a URL without "/", and a URL ending in "/" each end in the same
		// download-failed toast.
		if (url != null && !url.equals("")) {
			int uPos = url.lastIndexOf("/");
			if (uPos >= 0) {
				String fileName = url.substring(uPos + 1);
				AppLogger.debug("DownloadOther", "checkDownload  fileName:"
						+ fileName + " uPos:" + uPos);
				if (fileName != null && !fileName.equals("")) {
					if (SystemUtils.isExternalStorageMounted()) {

						// The same file name cannot download twice at once; the second request
						// only shows a toast.
						if (DownloadCache.downloadingFiles.contains(fileName)) {
							Toast.makeText(c, R.string.notification_install_already, Toast.LENGTH_LONG)
									.show();
						} else {
							if (DownloadCache.fileNameMap.get("" + key) == null) {
								// Each key gets an array with 20 slots. The name goes in slot 0
								// here, while the listeners later write slot notifyId, so notifyId
								// has to stay within 0..19.
								String[] fileNames = new String[20];
								fileNames[0] = fileName;
								DownloadCache.fileNameMap.put("" + key, fileNames);
							} else {
								String[] fileNames = (String[]) DownloadCache.fileNameMap.get("" + key);
								fileNames[0] = fileName;
							}
							// The name is marked as downloading before the thread starts, so a
							// repeated tap is rejected immediately.
							DownloadCache.downloadingFiles.add(fileName);
							downloadFile(url, notifyId, fileName, key, c, handler);
						}
					} else {
						// Without mounted external storage, event 23 is raised and nothing is
						// downloaded.
						DataCenter.notifyDataChange(23, 0, 0);
						// sd卡不存在
						Toast.makeText(
								c,
								c.getString(R.string.setting_update_SDcard_not_exist),
								Toast.LENGTH_LONG).show();

					}
				} else {

					Toast.makeText(
							c,
							c.getString(R.string.setting_update_download_fail),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(
						c,
						c.getString(R.string.setting_update_download_fail),
						Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(c,
					c.getString(R.string.setting_update_download_fail),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Creates the storage directory when absent and returns right away; the download itself runs
	 * on a new thread. mkdir creates only the last path level.
	 */
	public static void downloadFile(final String url,final int notifyId,
			final String fileName, final String key, final Context c, Handler handler)
	{
		AppLogger.debug("DownloadOther", "download " + url + " fileName:"
				+ fileName);
	

		File fileStorage = new File(NetWorkUtil.getStoragePath());
		if (fileStorage.exists() == false) {
			fileStorage.mkdir();
		}
		Thread downloadThread = new Thread(new DownloadThreadRunnable(fileName,
				notifyId, key, c,handler,url),
				FileDownloader.class.getCanonicalName() + "#"
						+ "download");
		downloadThread.start();
	}
	/**
	 * Blocking download that must run off the UI thread. Every failure path calls onFail, and the
	 * finally block always clears UpdateActivity.isDownload.
	 */
	public void downloadUrl(String downloadUrl) {
		AppLogger.debug("DownloadOther", "download " + downloadUrl);
		if(listener != null){
			// onStart and isDownload are set before connecting, so the start notification appears
			// even if the connection fails.
			listener.onStart();
			UpdateActivity.isDownload = true;
		}
		HttpURLConnection connection = null;
		FileOutputStream output = null;
		InputStream input = null;
		try {
			URL url = new URL(downloadUrl);
			AppLogger.debug("DownloadOther", "connecttion start");
			connection = (HttpURLConnection) url.openConnection();
			// Connecting and each read may each wait up to 60 seconds before throwing, which leads
			// to onFail.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.connect();
			// Any status other than 200, including redirects and 206, is treated as a failure.
			if(connection.getResponseCode() == 200){
				// 获取文件大小
				int fileSize = connection.getContentLength();
				// 根据URL获取文件名
				if (downloadUrl != null)
					fileName = downloadUrl.substring(downloadUrl
							.lastIndexOf('/') + 1);
				// The directory check repeats here because downloadUrl can be called without going
				// through downloadFile.
				File fileStorage = new File(NetWorkUtil.getStoragePath());
				if (fileStorage.exists() == false) {
					fileStorage.mkdir();
				}

				// Bytes go to "<name>.xxx"; the finish runnables later rename it to the bare name,
				// so a partial file never carries the final name.
				File functionFile = new File( NetWorkUtil.getStoragePath()+ fileName+ ".xxx");// 如果SDcard不存在呢？？？
				if (functionFile != null && functionFile.exists() == false) {
					functionFile.createNewFile();
				}
				// 设置文件流
				output = new FileOutputStream(functionFile);
				input = connection.getInputStream();
				if(listener != null){
					// Reports size and name before reading any bytes, because the listener stores
					// them for the size check and the fileNameMap entry. fileSize is -1 when the
					// server sends no length.
					listener.onConnectSuccess(fileSize, fileName);
				}
				
				byte[] buffer = new byte[1024];
				int offset = 0;
				int downloadSize = 0;
				// Reads 1024-byte chunks until read returns -1 at end of stream, reporting the
				// running total after each write; the listener throttles the notifications.
				while ((offset = input.read(buffer)) > 0) {
					output.write(buffer, 0, offset);
					downloadSize += offset;
					if(listener != null){
						listener.onProgress(downloadSize, fileSize);
					}
				}
				
				// Streams are closed before onFinish, so the temporary file is fully flushed
				// before it is renamed.
				output.close();
				input.close();
				if(listener != null){
					listener.onFinish(fileSize);
					AppLogger.debug("DownloadOther", "connecttion download finished");
					UpdateActivity.isDownload = false;
				}
			}else{
				listener.onFail();
				AppLogger.error("DownloadOther", "connecttion fail");
				UpdateActivity.isDownload = false;
			}
		} catch (Exception e) {
			listener.onFail();
			AppLogger.error("DownloadOther", "connecttion exception");
			UpdateActivity.isDownload = false;
		}
		finally{
			// Closing a second time after the normal close is harmless, and errors here are
			// ignored.
			if(output != null){
				try { output.close(); } catch (Exception ignored) { }
			}
			if(input != null){
				try { input.close(); } catch (Exception ignored) { }
			}
			if(connection != null){
				connection.disconnect();
			}
			UpdateActivity.isDownload = false;
		}
	}

}
