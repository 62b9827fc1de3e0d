/*
 * Serializable holder for one app download: id, package name, version, URL, sizes and a status
 * code. DownloadManager passes it to the service as an intent extra, and DownloadFile changes it
 * in place, persists it through DownloadDao and sends it as the obj of Handler messages.
 */
package com.renvanex.sdk.download;

import java.io.Serializable;

public class ApkInfo implements Serializable{
	
	/**
	 * Column names of the app_info table; Constants.APPINFO_PROJECTION_DOWNLOAD is built from
	 * these keys.
	 */
	public static final  String APK_ID="apkid";
	public static final String PKG_NAME="pkgname";
	public static final String FILE_SIZE="file_size";
	public static final String DOWN_COUNT="down_count";
	public static final String DOWN_URL="down_url";
	public static final String STATUES="status";
	public static final String APP_NAME="app_name";
	public static final String VERSION_CODE="version_code";
	

	
	
	/**
	 * Bytes received so far, overwritten on every progress callback in DownloadFile.
	 */
	private int down_size;//已下载大小
	
	private int  appid;//app的id    apkid
	private String  app_pname;//app包名     pkgname
	private int file_size;//文件大小                        
	private int version_code;///app版本号          version_code
	private String down_url;//下载地址              down_url
	private String  app_name;//应用名称             app_name
	/**
	 * In the shown code this always holds one of the Constants DOWNLOAD_* codes.
	 */
	private int status;//应用状态                         status
	
	public ApkInfo(){
		
	}
	
	/**
	 * Fields not set here stay at 0 or null until their setters run.
	 */
	public ApkInfo(String app_pname, int version_code, int status){
		this.app_pname = app_pname;
		this.version_code = version_code;
		this.status = status;
	}
	
	public String getApp_name() {
		return app_name;
	}
	
	public String getApp_pname() {
		return app_pname;
	}

	public int getAppid() {
		return appid;
	}

	public int getDown_size() {
		return down_size;
	}
	
	public String getDown_url() {
		return down_url;
	}
	
	public int getFile_size() {
		return file_size;
	}
	public int getStatus() {
		return status;
	}
	
	public int getVersion_code() {
		return version_code;
	}
	
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	
	public void setApp_pname(String app_pname) {
		this.app_pname = app_pname;
	}
	public void setAppid(int appid) {
		this.appid = appid;
	}
	public void setDown_size(int down_size) {
		this.down_size = down_size;
	}
	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}
	public void setFile_size(int file_size) {
		this.file_size = file_size;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}
	/**
	 * Used in log lines; file size and version code are left out.
	 */
	@Override
	public String toString() {
		return "appid:"+getAppid()+",name:"+getApp_name()+",pname:"+getApp_pname()
				+",url:"+getDown_url()+"state:"+getStatus()
				+",downsize:"+getDown_size();
	}
	
}
