/*
 * Shared codes and helpers for the download package. It holds status codes kept in ApkInfo.status,
 * Handler message codes (several sent by DownloadFile), the app_info table name and projection,
 * and thread, timeout and retry limits. getAppPath and getTempAppPath take the last URL segment
 * and place it under /bf/market/downloads. The base is external storage when it is mounted and the
 * app files directory otherwise, so both paths land in the same folder. openApp starts the first
 * launcher activity of an installed package.
 */
package com.renvanex.sdk.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class Constants {
	 	public static final String ACTION_STATE_CHANGE = "com.renvanex.sdk.state.change";
	 	/**
	 	 * Only the initial StringBuilder capacity; the builders grow past it as the path is
	 	 * appended.
	 	 */
	 	private static final int CAPACITY = 4;
		public static final int DOWNLOAD_CONNECT=-3;
		public static final int DOWNLOAD_NOTEXIST=-2;
	    public static final int DOWNLOAD_INIT=0;
	    public static final int DOWNLOADING=1;
	    public static final int DOWNLOAD_PAUSE=2;
	    public static final int DOWNLOAD_INSTALLED=3;
	    public static final int DOWNLOAD_INSTALL=4;
	    public static final int DOWNLOAD_UPDATE=5;
	    public static final int DOWNLOAD_FAIL=6;
	    public static final int DOWNLOAD_WATING=9;
	    public static final int DOWNLOAD_INSTALLING=10;
	    public static final int DOWNLOAD_UNINSTALLING=11;
		public static final String FILE_PATH="/bf/market/downloads";
		/** 下载完成 */
		public static final int MSG_DOWNLOAD_FINISH = 103;
		/** 下载进度 */
		public static final int MSG_DOWNLOAD_PROGRESS =   102;
		/** 下载失败 */
		public static final int MSG_DOWNLOAD_FAIL = MSG_DOWNLOAD_FINISH + 1;
		/** 下载暂停 */
		public static final int MSG_DOWNLOAD_PAUSE = MSG_DOWNLOAD_FINISH + 2;
		/** 下载速度为0 */
		public static final int MSG_DOWNLOAD_SPEED_ZERO = MSG_DOWNLOAD_FINISH + 5;
	    /** 添加下载任务 */
		public static final int MSG_ADD_NOTIFY = 100;
		/** 取消下载通知 */
		public static final int MSG_CANCEL_NOTIFY = MSG_ADD_NOTIFY + 1;
		public static final String TABLE_NAME_APPINFO="app_info";
		/**
		 * Readers must index cursor columns in this order; FILE_SIZE fills both index 2 and index
		 * 4.
		 */
		public static final String [] APPINFO_PROJECTION_DOWNLOAD = 
                    //包名,apk_id,流量大小,下载次数
            new String[] {ApkInfo.PKG_NAME,ApkInfo.APK_ID,ApkInfo.FILE_SIZE,ApkInfo.DOWN_COUNT,
                     //文件大小,下载地址，下载状态,软件名称,版本号
			         ApkInfo.FILE_SIZE,ApkInfo.DOWN_URL,ApkInfo.STATUES,ApkInfo.APP_NAME,ApkInfo.VERSION_CODE};
		
		// 每个文件的下载线程数
	    public static final int DOWNLOAD_MAX_THREAD = 2;
		//连接超时时间
		public static final int NETWORK_TIMEOUT = 60000;
		//重新连接次数
	    public static final int RECONNECT_COUNT=20;
		/**
		 * 返回下载文件在/bf/market/downloads目录中的路径
		 */
		
		public static String getAppPath(Context context, String downloadUrl) {
			String fileName = null;
			// A null URL or one without a slash leaves fileName null, and StringBuilder appends it
			// as the text "null".
			if (downloadUrl != null && downloadUrl.contains("/")) {
				fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
			}
			// When external storage is not mounted, the file goes under the app's files directory
			// instead, as DownloadService saves it.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return new StringBuilder(CAPACITY).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(FILE_PATH).append(File.separator).append(fileName).toString();
			} else {
				return new StringBuilder(CAPACITY).append(context.getFilesDir().getAbsolutePath()).append(FILE_PATH).append(File.separator).append(fileName).toString();
			}
		}

		public static String getTempAppPath(Context context, String downloadUrl) {
			String tempFileName = null; 
			if (downloadUrl != null && downloadUrl.contains("/")) {
				String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
				// Only the last extension is dropped: "game.v2.apk" becomes "game.v2", then
				// "game.v2.tmp".
				if (fileName != null && fileName.indexOf(".") != -1) {
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
				}
				tempFileName = fileName + ".tmp"; 
			} 
			// Same storage choice as getAppPath, so the temp file and the finished file sit side
			// by side.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return new StringBuilder(CAPACITY).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(FILE_PATH).append(File.separator).append(tempFileName).toString();
			} else {
				return new StringBuilder(CAPACITY).append(context.getFilesDir().getAbsolutePath()).append(FILE_PATH).append(File.separator).append(tempFileName).toString();
			}
		}
		
		/**
		 * Synchronized on the Constants class, so concurrent calls launch one at a time.
		 */
		public static synchronized void openApp(Context context,String package_name){
			 try {
		           // Throws NameNotFoundException for a package that is not installed; the catch
		           // below swallows it.
		           PackageInfo packageinfo = context.getPackageManager().getPackageInfo(package_name, 0);
		           Intent intent  = new Intent(Intent.ACTION_MAIN,null);
		           intent.addCategory(Intent.CATEGORY_LAUNCHER);
		           intent.setPackage(packageinfo.packageName);
		           List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
		           // With no launcher activity the list is empty, next() throws, and the catch
		           // prints the trace without launching anything.
		           ResolveInfo ri = apps.iterator().next();
		           if(ri != null ){
		               String packageName = ri.activityInfo.packageName;
		               String className = ri.activityInfo.name;
		               Intent intent1 = new Intent(Intent.ACTION_MAIN);
		               intent1.addCategory(Intent.CATEGORY_LAUNCHER);
		               // Starting an activity from a non-Activity context requires
		               // FLAG_ACTIVITY_NEW_TASK.
		               intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		               ComponentName cn = new ComponentName(packageName, className);
		               intent1.setComponent(cn);
		               context.startActivity(intent1);
		             }
		         } catch (Exception e) {
		             e.printStackTrace();
		         }
		        }
}
