/*
 * Sends start and stop requests to DownloadService as explicit service intents, with the action
 * string naming the request and the ApkInfo as the serializable extra "apkinfo".
 */
package com.renvanex.sdk.download;

import android.content.Context;
import android.content.Intent;

import com.renvanex.sdk.utils.LogManager;

public class DownloadManager {

	public static void startDownload(Context context,ApkInfo downloadinfo){
		LogManager.e("下载服务启动 startDownload:"+context.getClass().getName());
		Intent	intent = new Intent();
		intent.setAction("startDownload");
		intent.putExtra("apkinfo", downloadinfo);
		intent.setClass(context, DownloadService.class);
		context.startService(intent);
		
	}
	public static void stopDownload(Context context,ApkInfo downloadinfo){
		Intent intent = new Intent();
		intent.setAction("stopDownload");
		intent.putExtra("apkinfo", downloadinfo);
		intent.setClass(context, DownloadService.class);
		context.startService(intent);
	}
}
