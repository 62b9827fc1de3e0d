/*
 * Static helpers for file cleanup, listing installed apps, APK install and device state. delFile
 * and delTempFile resolve a path through Constants and delete it on a new background thread, so
 * they return before the delete runs and report no result. getMIMEType maps a file extension to a
 * MIME string, and installApk sends that type with the file URI in a view intent. The remaining
 * methods query PackageManager, ConnectivityManager and ActivityManager directly.
 */
package com.renvanex.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.renvanex.sdk.download.ApkInfo;
import com.renvanex.sdk.download.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {
	/**
	 * Deletes only when the resolved path exists and is a regular file. Directories and missing
	 * paths are ignored, and the delete outcome is not reported.
	 */
	public static void delFile(final Context context, final String url) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(Constants.getAppPath(context, url));
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
		});
		t.start();
	}

	/**
	 * Works like delFile, but on the path from Constants.getTempAppPath.
	 */
	public static void delTempFile(final Context context, final String url) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(Constants.getTempAppPath(context, url));
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
		});
		t.start();
	}

	/**
	 * Builds one ApkInfo (label, versionCode, package name) per installed package and leaves out
	 * the calling app's own package. The returned list is raw-typed and holds ApkInfo objects.
	 */
	public static ArrayList getLocalApkInfos(Context ctx) {
		PackageManager pManager = ctx.getPackageManager();
		ArrayList apkInfos = new ArrayList();
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		for (PackageInfo pak : paklist) {
			ApkInfo appInfo = new ApkInfo();
			appInfo.setApp_name(pak.applicationInfo.loadLabel(pManager).toString());
			appInfo.setVersion_code(pak.versionCode);
			appInfo.setApp_pname(pak.applicationInfo.packageName);
			if (!appInfo.getApp_pname().equals(ctx.getPackageName()))
				apkInfos.add(appInfo);
		}
		if (paklist != null) {
			paklist.clear();
		}

		return apkInfos;
	}

	public static String getMIMEType(File f) {
		String type = "*";
		String fName = f.getName();
		/* get the extension of the file */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		/* Get the MIME type based on the different extension. */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		/* Everything except an APK gets a wildcard subtype */
		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	/**
	 * Opens the file with ACTION_VIEW and the type from getMIMEType. NEW_TASK is added so that a
	 * context that is not an Activity can start it.
	 */
	public static void installApk(Context ctx, File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		ctx.startActivity(intent);
	}

	/*
	 * 检查网络状态
	 */
	public static boolean isNetWorkAvaiable(Context context) {
		// A null context is reported as connected, not as unknown.
		if (null == context) {
			return true;
		}
		boolean isopenNetwork = false;
		final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Returns true only when there is an active network and it is currently connected.
		if (info != null && info.isConnected()) {
			isopenNetwork = true;
		}

		return isopenNetwork;
	}

	/**
	 * 判断服务是否启动
	 * 
	 * @param context
	 * @param className
	 *            判断的服务名字 包名+类名
	 * @return true 在运行 false 不在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for all running services (limit Integer.MAX_VALUE) and compares each service's
		// class name exactly with className. The loop stops at the first match.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

}
