/*
 * Starts an app update either through the device's app market or by downloading a package. The
 * public entry points checkUpdate and checkAndUpdate record the update state in NetworkUtil. They
 * try the market only when market updating is requested and NetworkUtil.getTryTime reports fewer
 * than one try. Otherwise, or when opening the market throws, they fall back to FileDownloader or
 * to installing or downloading the APK named after VersionUpdate.versionInfo. The go-market flag
 * is set true after the market page opens and false on each fallback path.
 */
package com.quararex.tt.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.NetworkUtil;
import com.quararex.tt.download2.Downloader;
import com.quararex.tt.download2.FileDownloader;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.download2.UpdateCallback;
import com.quararex.tt.download2.VersionUpdate;

import java.io.File;

public class AppUpdater {

	private static void openMarketPage() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + TTApp.appContext.getPackageName()));
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TTApp.appContext.startActivity(i);	
	}
	
    private static void updateViaMarket(Activity context, Handler handler) {
        // startActivity throws when no app handles the market URI, and the catch turns that into
        // the local install path with getFromSvr false.
        try {
        	openMarketPage();
        	NetworkUtil.setGoMarket(TTApp.appContext, true);
        } catch (Exception e) {
            installDownloadedApk(false, context, handler);
        }
    }

    private static void updateViaMarketOrFallback(String url, int requestCode, Context context, Handler handler) {
        try {
        	openMarketPage();
        	NetworkUtil.setGoMarket(TTApp.appContext, true);
        } catch (Exception e) {
            fallbackUpdate(url, requestCode, context, handler);
        }
    }

	private static void installDownloadedApk(boolean getFromSvr, Activity context, Handler handler) {
		NetworkUtil.setGoMarket(TTApp.appContext, false);
        if (VersionUpdate.versionInfo != null) {
            String apkName = VersionUpdate.versionInfo.versionName + ".apk";
            String path = NetWorkUtil.getStoragePath() + apkName;

            File apk = new File(path);
            // Three cases: getFromSvr with the file present does nothing; getFromSvr or a missing
            // file starts a download; only a present file with getFromSvr false goes to the
            // package installer.
            if (getFromSvr && apk.exists()) {
                // cached
            } else if (getFromSvr || apk.exists() == false) {
                // The busy flag follows getFromSvr, so a download started only because the file is
                // missing leaves it false.
                Downloader.isBusy = getFromSvr;
                Downloader.downloadIfNeeded(true, NetWorkUtil.getStoragePath() + apkName, "0", 0, "", context,
                        handler);
            } else {
                DataCenter.notifyDataChange(9, 0, Integer.valueOf(0));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    }
    
    /**
     * 按参数选择经应用市场或直接下载进行更新
     */
	public static void checkUpdate(boolean update_by_market, String extraParam, int msgID,
			Context context, Handler handler,boolean manual, String type, int tryUnflag) {

		// Manual checks mark updating with no callback, while automatic ones record type and
		// tryUnflag as the target.
		if (manual) {
			NetworkUtil.markUpdating(TTApp.appContext, (UpdateCallback) null);
		} else {
			NetworkUtil.setUpdatingTarget(TTApp.appContext, type, tryUnflag);
		}
		// tryUnflag also selects the try count, so the market is used only while that count is
		// below 1.
		if (update_by_market && NetworkUtil.getTryTime(TTApp.appContext, tryUnflag) < 1) {
			updateViaMarketOrFallback(extraParam, msgID, context, handler);
		} else {
			fallbackUpdate(extraParam, msgID, context, handler);
		}
	}
	/**
	 * 根据当前版本信息, 经应用市场更新或安装/下载安装包
	 */
	public static void checkAndUpdate(boolean auto_notify, boolean update_by_market,
			Activity context, Handler handler) {
		// Does nothing at all when no version info is loaded.
		if (VersionUpdate.versionInfo != null) {
			NetworkUtil.markUpdating(TTApp.appContext, VersionUpdate.versionInfo);
			if (update_by_market && NetworkUtil.getTryTime(TTApp.appContext, VersionUpdate.versionInfo.intVerCode) < 1) {
				updateViaMarket(context, handler);
			} else {
				installDownloadedApk(auto_notify, context, handler);
			}
		}
	}
    /**
     * 不经应用市场, 执行实际的更新操作
     */
    private static void fallbackUpdate(String url, int requestCode, Context context, Handler handler){
    	NetworkUtil.setGoMarket(TTApp.appContext, false);
        String target = "update";
        // requestCode is reduced modulo 20, so 45 becomes 5; Java keeps the sign, so -3 stays -3.
        FileDownloader
                .checkAndDownload(url, requestCode % 20, target, context, handler);
    }

}
