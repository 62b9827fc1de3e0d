/*
 * Keeps app state in memory as two maps keyed by package name. The download map is loaded from
 * DownloadDao.getNoDownloadedCompleteList. The local map is loaded from Utils.getLocalApkInfos,
 * with each entry marked DOWNLOAD_INSTALLED. getInstance builds one shared instance, which loads
 * both maps once; addRefer, addReferUpdate and the remove methods then keep them current. Compare
 * merges a package's two entries into a new ApkInfo holding a status and a downloaded size.
 */
package com.renvanex.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.renvanex.sdk.WebActivity;
import com.renvanex.sdk.dao.DownloadDao;
import com.renvanex.sdk.download.ApkInfo;
import com.renvanex.sdk.download.Constants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @info BFSdk.java
 */
public class BFSdk {

	/**
	 * Selects which map addRefer writes to; any other value makes addRefer do nothing.
	 */
	public static final int REFRE_TYPE_DOWNLOAD = 1; //下载列表
	public static final int REFRE_TYPE_LOCAL = 2;	// 本地列表
	/**
	 * Static scratch entry shared by the download branches of both addRefer overloads.
	 */
	private static ApkInfo mApkInfo;
 
	private static BFSdk mInstance;

	private final HashMap downloadReferList = new HashMap();
	private final HashMap localReferList = new HashMap();
	private DownloadDao mDownloadDao;
	private Context mContext;
	/**
	 * Static, so getLoacalApkList returns null until getInstance has built the instance.
	 */
	private static ArrayList mLocalInfoArray;
	private BFSdk(Context context) {
		mContext = context;
		collecDownloadList();
	}

	private void collecDownloadList() {
		LogManager.d("collecDownloadList");
		if(mContext != null){
			if(mDownloadDao == null){
				mDownloadDao = new DownloadDao(mContext);
			}
			ArrayList infoArray = mDownloadDao.getNoDownloadedCompleteList();
			mLocalInfoArray = Utils.getLocalApkInfos(mContext);
			
			for(int i = 0;i < infoArray.size();i ++){
				ApkInfo info = (ApkInfo) infoArray.get(i);
				// A repeated package name overwrites the earlier entry, in this loop and in the
				// local loop below.
				downloadReferList.put(info.getApp_pname(), info);
				LogManager.d(" infoArray pkgName:" + info);
			}
			
		// Every locally found app is marked DOWNLOAD_INSTALLED.
		for(int i = 0;i < mLocalInfoArray.size();i ++){
				ApkInfo info = (ApkInfo) mLocalInfoArray.get(i);
				info.setStatus(Constants.DOWNLOAD_INSTALLED);
				localReferList.put(info.getApp_pname(), info);
			}
			
			// Only the temporary list is cleared; the map keeps references to its ApkInfo objects.
			infoArray.clear();
		}
			
	}

	/**
	 * 获取BFSdk单例
	 * 
	 * @return
	 */
	public static BFSdk getInstance(Context context) {
		// The context from the first call is the one kept; contexts passed later are ignored.
		if (mInstance == null) {
			mInstance = new BFSdk(context);
		}
		return mInstance;
	}
	
	public static ArrayList getLoacalApkList(){
		return mLocalInfoArray;
	}
	
	
	/**
	 * With only a download entry, its status and size are returned; with only a local entry, its
	 * status and size 0; with neither, status 0 and size 0.
	 */
	public ApkInfo Compare(final String pkgName, final int versionCode) {
		//----- compare ----

		int status = 0;
		int total = 0;
		
		ApkInfo compareInfo = new ApkInfo(pkgName, versionCode, 0);
		ApkInfo rDownload = (ApkInfo) downloadReferList.get(pkgName);
		ApkInfo rLocal = (ApkInfo) localReferList.get(pkgName);
		LogManager.d("rDownload:" + rDownload + ",rLocal:" + rLocal);
		if(rDownload != null && rLocal != null){ //即在下载列表中有，本地列表中也有
			// Local version 5 against download version 4 returns the local status with size 0 and
			// drops the stale download entry; local 3 against download 4 returns the download
			// status and size.
			if(rLocal.getVersion_code() >= rDownload.getVersion_code()){
				
				downloadReferList.remove(pkgName);
				
				status = rLocal.getStatus();
				total = 0;
			}else{
				status = rDownload.getStatus();
				total = rDownload.getDown_size();
			}
		}else if(rDownload != null){
			status = rDownload.getStatus();
			total = rDownload.getDown_size();
		}else if(rLocal != null){
			status = rLocal.getStatus();
		}
		
		
		
		LogManager.d("pkgName:" + pkgName + ",state:" + status + ",total:" + total);
		compareInfo.setStatus(status);
		compareInfo.setDown_size(total);
		return compareInfo;
	}

	/**
	 * For downloads, an existing entry is reused so its other fields such as size survive while
	 * version and status are overwritten; local entries are always replaced with a fresh one.
	 */
	public void addRefer(String pkgName, int versionCode, final int status, int refreType) {
		switch (refreType) {
			case REFRE_TYPE_DOWNLOAD:
				mApkInfo = new ApkInfo();
				mApkInfo.setApp_pname(pkgName);
				mApkInfo.setVersion_code(versionCode);
				mApkInfo.setStatus(status);
				if (downloadReferList.containsKey(mApkInfo.getApp_pname())) {
					mApkInfo = (ApkInfo) downloadReferList.get(pkgName);
					mApkInfo.setStatus(status);
				}
				mApkInfo.setVersion_code(versionCode);
				mApkInfo.setStatus(status);
				
				downloadReferList.put(pkgName, mApkInfo);
				break;
			case REFRE_TYPE_LOCAL: {
                ApkInfo info = new ApkInfo();
				info.setApp_pname(pkgName);
				info.setVersion_code(versionCode);
				info.setStatus(status);
				localReferList.put(pkgName, info);
				break;
			}

			default:
				break;
		}
	}
	
	/**
	 * Unlike the four-argument form, an existing download entry keeps its version code and only
	 * status and size change; a new entry takes versionCode.
	 */
	public void addRefer(String pkgName, int versionCode, final int status, int down_size, int refreType) {
		switch (refreType) {
		case REFRE_TYPE_DOWNLOAD:
			mApkInfo = new ApkInfo();
			mApkInfo.setApp_pname(pkgName);
			mApkInfo.setVersion_code(versionCode);
			mApkInfo.setStatus(status);
			if (downloadReferList.containsKey(mApkInfo.getApp_pname())) {
				mApkInfo = (ApkInfo) downloadReferList.get(pkgName);
				mApkInfo.setStatus(status);
			}
			mApkInfo.setDown_size(down_size);
			
			downloadReferList.put(pkgName, mApkInfo);
			break;
		case REFRE_TYPE_LOCAL: {
			ApkInfo info = new ApkInfo();
			info.setApp_pname(pkgName);
			info.setVersion_code(versionCode);
			info.setStatus(status);
			localReferList.put(pkgName, info);
			break;
		}
			
		default:
			break;
		}
	}
	/**
	 * Marks the info DOWNLOAD_UPDATE. It is stored only if no entry exists or the existing one is
	 * DOWNLOAD_INSTALLED. Otherwise the entry is left as is.
	 */
	public void addReferUpdate(ApkInfo info) {
		info.setStatus(Constants.DOWNLOAD_UPDATE);
		if(downloadReferList.containsKey(info.getApp_pname())){
			// The null check covers a key that is mapped to null.
			if((downloadReferList.get(info.getApp_pname()) != null) && (((ApkInfo)downloadReferList.get(info.getApp_pname())).getStatus() == Constants.DOWNLOAD_INSTALLED)){
				downloadReferList.put(info.getApp_pname(), info);
			}
		}else{
			downloadReferList.put(info.getApp_pname(), info);
		}
	}

	/**
	 * Returns the live map itself, so changes made by callers affect isInstalled and Compare.
	 */
	public HashMap getApkInfoList() {
		return localReferList;
	}

	/**
	 * Answers from the in-memory local map only, not from a fresh PackageManager query.
	 */
	public boolean isInstalled(String pkgName) {
		return localReferList.containsKey(pkgName);
	}
	
	public void removeDownloadRefer(String pkgName){
		// A null name is ignored here and in removeLocalRefer.
		if(pkgName != null){
			downloadReferList.remove(pkgName);
			LogManager.d("removeDownloadRefer addrefer:" + pkgName);
		}
	}
	
	public void removeLocalRefer(String pkgName){
		if(pkgName != null){
			localReferList.remove(pkgName);
		}
	}
	

	/**
	 * 游戏推荐
	 */
	public void toRecommend(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		context.startActivity(intent);
	}

}
