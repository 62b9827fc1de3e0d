/*
 * Handles package added, replaced and removed broadcasts to keep download records and BFSdk's
 * in-memory lists in step with what is installed. Each broadcast first deletes stored app info for
 * the package. Add or replace then records the installed version in BFSdk's local list, announces
 * the installed state and updates DownloadDao. Removal announces the initial state and drops the
 * package from both BFSdk lists. State changes go out as "com.renvanex.sdk.state.change"
 * broadcasts.
 */
package com.renvanex.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renvanex.sdk.dao.Dao;
import com.renvanex.sdk.dao.DownloadDao;
import com.renvanex.sdk.download.Constants;

/**
 * 
 * @info BFSDKReceiver.java
 */
public class BFSDKReceiver extends BroadcastReceiver {

	private Dao mDao;
	private DownloadDao mDownloadDao;

	private static PackageManager mPM;

	/**
	 * Returns -1 when the context or name is null or the lookup throws, for example if the package
	 * is not found.
	 */
	private int getVersionCode(Context context, String pkgName) {
		int versionCode = -1;
		
		if(context == null || pkgName == null){
			return versionCode;
		}
		
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(pkgName, PackageManager.GET_INSTRUMENTATION);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Uri data = intent.getData();
		// Package broadcasts carry a URI of the form package:name, so the scheme-specific part is
		// the package name.
		String pkgName = data.getSchemeSpecificPart();// 获取包名

		String action = intent.getAction();
		LogManager.d("AddPkgReceiver:" + action + ",pkgName:" + pkgName);
		
		// The DAOs are created on first use and kept only for as long as this receiver instance
		// lives.
		if(mDao == null){
			mDao = new Dao(context);
		}
		
		if(mDownloadDao == null){
			mDownloadDao = new DownloadDao(context);
		}
		// Any failure here is swallowed so that the state updates below still run.
		try{
			//根据包名删除数据库中的下载信息
			mDao.deleteAppinfoByPkg(pkgName);
		}catch(Exception e){
		}
		
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			// May be -1 if the version lookup failed, and that value is stored in the local list
			// as is.
			int versionCode = getVersionCode(context, pkgName);
			// DOWNLOAD_INSTALLED is the value BFSdk gives installed apps.
			BFSdk.getInstance(context).addRefer(pkgName, versionCode, Constants.DOWNLOAD_INSTALLED, BFSdk.REFRE_TYPE_LOCAL);
			sendBroadCast(context, pkgName, Constants.DOWNLOAD_INSTALLED, 0);
			
			Utils.delFile(context, mDao.getAPkDownloadUrl(pkgName));
			// The flag tells DownloadDao whether this was a replacement of an installed app rather
			// than a fresh install.
			if(Intent.ACTION_PACKAGE_REPLACED.equals(action)){
				mDownloadDao.updateInstalledAPPState(context, pkgName, true);
			}else{
				mDownloadDao.updateInstalledAPPState(context, pkgName, false);
			}
			
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			
			sendBroadCast(context, pkgName, Constants.DOWNLOAD_INIT, 0);
			
			// With both entries gone, BFSdk.Compare reports status 0 and size 0 for this package.
			BFSdk.getInstance(context).removeLocalRefer(pkgName);
			BFSdk.getInstance(context).removeDownloadRefer(pkgName);
			
			Utils.delFile(context, mDao.getAPkDownloadUrl(pkgName));
		}
	}
	
	/**
	 * Every call in this class passes 0 as the download size.
	 */
	public void sendBroadCast(Context context, String pkgName, int status, int down_size){
		Intent intent = new Intent("com.renvanex.sdk.state.change");
		intent.putExtra("pname", pkgName);
		intent.putExtra("state", status);
		intent.putExtra("downsize", down_size);
        context.sendBroadcast(intent);
	}
}
