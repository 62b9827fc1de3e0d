/*
 * Starts and performs APK downloads off the UI thread. downloadIfNeeded records the file name in
 * DownloadCache and, when external storage is mounted, calls startDownload. startDownload creates
 * the storage directory if needed and runs a DownloadTask on a new named thread. That task calls
 * download, which claims the shared UpdateActivity.isDownload flag under the class lock, streams
 * the pending version's file to storage, and reports start, size, progress, finish or error to the
 * listener; once claimed, the flag is cleared again in the finally block.
 */
package com.quararex.tt.download2;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.ui.UpdateActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.DownloadCache;
import com.quararex.tt.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;


public class Downloader
{

	private DownloaderListener listener;
	/**
	 * Only read here: when true, downloadIfNeeded skips the notification it sends when storage is
	 * not mounted.
	 */
	public static boolean isBusy = false;
	private String apkFileName;

	public Downloader(DownloaderListener l)
	{
		this.listener = l;
	}

	public static void startDownload(int id, String url, File path, String app_reco_flag, String app_id, Activity activity, Handler handler)
	{
		File dir = new File(NetWorkUtil.getStoragePath());
		if (!dir.exists())
		{
			dir.mkdir();
		}
		Thread t = new Thread(new DownloadTask(id, app_id, activity, handler, url, app_reco_flag), Downloader.class.getCanonicalName() + "#download");
		t.start();
	}

	public static void downloadIfNeeded(boolean need_download, String url, String app_id, int position, String app_reco_info, Activity activity, Handler handler)
	{
		// The file name is the text after the last slash, e.g. .../a/b.apk gives b.apk; if there
		// is no slash, the whole URL is used.
		String file_name = url.substring(url.lastIndexOf("/") + 1);
		// A name already in downloadingFiles was started earlier, so the call then does nothing;
		// names are never removed here.
		if (need_download && !DownloadCache.downloadingFiles.contains(file_name))
		{
			if (SystemUtils.isExternalStorageMounted())
			{
				DownloadCache.downloadingFiles.add(file_name);
				// Each app id maps to a 20-slot array indexed by position, so position must be 0
				// to 19 or ArrayIndexOutOfBoundsException is thrown.
				if (DownloadCache.fileNameMap.get("" + app_id) == null)
				{
					String a[] = new String[20];
					a[position] = file_name;
					DownloadCache.fileNameMap.put("" + app_id, a);
				}
				else
				{
					((String[]) DownloadCache.fileNameMap.get("" + app_id))[position] = file_name;
				}
				Downloader.startDownload(position, url, Environment.getExternalStorageDirectory(), app_reco_info, app_id, activity, handler);
			}
			else
			{
				if (!isBusy)
				{
					DataCenter.notifyDataChange(23, 0, 0);
				}
			}
		}
	}

	// The address is taken from the pending version info; the argument is not used.
	public void download(String url)
	{
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		boolean claimed;
		synchronized (Downloader.class)
		{
			// Testing and setting the flag together under the class lock lets only one download
			// run at a time; without pending version info, nothing is downloaded.
			claimed = !UpdateActivity.isDownload && VersionUpdate.versionInfo != null;
			if (claimed)
				UpdateActivity.isDownload = true;
		}
		if (claimed)
		{
			if (listener != null)
			{
				listener.onStart();
				UpdateActivity.isDownload = true;
			}
			try
			{
				URL u = new URL(ServerUrls.at(VersionUpdate.versionInfo.downloadUrl));
				AppLogger.debug("Downloader", "connecttion start");
				conn = (HttpURLConnection) u.openConnection();
				conn.setConnectTimeout(60 * 1000);
				conn.setReadTimeout(60 * 1000);
				conn.connect();
				if (conn.getResponseCode() == 200)
				{
					int length = conn.getContentLength();

					// E.g. version name 2.1 gives 2.1.apk, written to 2.1.apk.xxx under the
					// storage path; an existing file of that name is overwritten from the start.
					apkFileName = VersionUpdate.versionInfo.versionName + ".apk";
					File file_dir = new File(NetWorkUtil.getStoragePath());
					if (!file_dir.exists())
						file_dir.mkdir();
					File file = new File(NetWorkUtil.getStoragePath() + apkFileName + ".xxx");
					if (!file.exists())
						file.createNewFile();
					fos = new FileOutputStream(file);
					is = conn.getInputStream();
					if (listener != null)
					{
						listener.onFileReady(length, apkFileName);
					}
					byte[] buffer = new byte[1024];
					int ch = 0;
					int len = 0;
					while ((ch = is.read(buffer)) > 0)
					{
						fos.write(buffer, 0, ch);
						len += ch;
						if (listener != null)
							listener.onProgress(len, length);
					}
					fos.close();
					is.close();

					if (listener != null)
					{
						listener.onFinish(length);
						AppLogger.debug("Downloader", "connecttion download finished");
						UpdateActivity.isDownload = false;
					}
				}
				else
				{
					listener.onError();
					AppLogger.debug("Downloader", "connecttion fail  " + conn.getResponseMessage());
					UpdateActivity.isDownload = false;
				}
			}
			catch (Exception e)
			{
				listener.onError();
				AppLogger.debug("Downloader", "connecttion exception");
				UpdateActivity.isDownload = false;
			}
			finally
			{
				try
				{
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				}
				catch (IOException ex)
				{

				}
				if (conn != null)
					conn.disconnect();
				UpdateActivity.isDownload = false;
			}
		}
	}
}
