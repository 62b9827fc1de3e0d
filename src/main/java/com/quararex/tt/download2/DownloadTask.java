/*
 * Carries one download's arguments onto a worker thread. run builds the request address from the
 * base URL, app id and reco flag, then hands it to a Downloader that reports through an
 * UpdateDownloadListener.
 */
package com.quararex.tt.download2;

import android.app.Activity;
import android.os.Handler;

final class DownloadTask implements Runnable
{
	final int sourceId;
	final String appId;
	final String baseUrl;
	final String recoFlag;
	final Activity activity;
	final Handler handler;

	DownloadTask(int id, String app_id, Activity activity, Handler handler, String url, String app_reco_flag)
	{
		this.sourceId = id;
		this.appId = app_id;
		this.activity = activity;
		this.handler = handler;
		this.baseUrl = url;
		this.recoFlag = app_reco_flag;
	}

	public void run()
	{
		UpdateDownloadListener udl = new UpdateDownloadListener(sourceId, appId, activity, handler);
		String url = baseUrl + "?appid=" + appId + "&appreco=" + recoFlag;
		Downloader dl = new Downloader(udl);
		dl.download(url);
	}
}
