/*
 * Reads and writes rows of the app_info table, matched by package name or download URL, through
 * the inherited data methods that print failures and return defaults. Lookups that find several
 * rows keep the last one read, and cursors are closed before returning. resolveCursor maps one row
 * to an ApkInfo and is also reused by DownloadDao.
 */
package com.renvanex.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renvanex.sdk.download.ApkInfo;
import com.renvanex.sdk.download.Constants;

/**
 * 
 * 定义一些操作app_info表的方法
 * 
 */
public class Dao extends AbstractDao {

	public Dao(Context context) {
		super(context);

	}

	/**
	 * 根据包名删除app_info中对应的条目
	 * 
	 * @param appid
	 */
	public int deleteAppinfoByPkg(String appid) {
		 // Returns the number of rows removed, which is 0 both when nothing matches and when the
		 // delete fails, since the inherited delete swallows exceptions.
		 return delete("app_info","pkgname =  ?", new String[]{appid});
		
	}

	/**
	 * 获得downUrl
	 * 
	 * @param pkgName
	 * @return
	 */
	public String getAPkDownloadUrl(String pkgName) {
		String sql = "select down_url from app_info where pkgname = ?";
		// Stays "" when no row matches or the query fails; with several matching rows the last
		// row's URL wins.
		String downUrl = "";

		Cursor cursor = query(sql, new String[] { pkgName });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				downUrl = cursor.getString(cursor.getColumnIndex("down_url"));
			}
			cursor.close();
		}
		return downUrl;
	}


	/**
	 * 根据包名获取apkInfo
	 * 
	 * @param pkgName
	 * @return
	 */
	public ApkInfo getAPkInfo(String pkgName) {
		// Null means either no matching row or a failed query.
		ApkInfo apkInfo = null;
		
		Cursor cursor = query("app_info", Constants.APPINFO_PROJECTION_DOWNLOAD, "pkgname = ?", new String[] { pkgName });

		if (cursor != null) {
			while (cursor.moveToNext()) {
				 apkInfo = resolveCursor(cursor, new ApkInfo());
			}
			cursor.close();
		}
		return apkInfo;
	}
	
	/**
	 * 根据下载地址插入downloadInfo到app_info
	 * 
	 * @param downInfo
	 */
	public void insertAppInfo(ApkInfo downInfo) {
		ContentValues contentValues = new ContentValues();
		// down_count is filled from getDown_size, the same pairing resolveCursor uses when reading
		// the row back.
		contentValues.put("apkid", downInfo.getAppid());
		contentValues.put("pkgname", downInfo.getApp_pname());
		contentValues.put("app_name", downInfo.getApp_name());
		contentValues.put("down_count", downInfo.getDown_size());
		contentValues.put("file_size", downInfo.getFile_size());
		contentValues.put("down_url", downInfo.getDown_url());
		insert("app_info", null, contentValues);
	}

	/**
	 * 根据downUrl判断数据库是否存在
	 * 
	 * @param downUrl
	 * @return
	 */
	public boolean isExist(String downUrl) {
		Cursor cursor = null;
		String[] selectionArgs = new String[] { downUrl };
		// Starts true and becomes false both for zero rows and for a null cursor, so a failed
		// query reads as "not present".
		boolean flag = true;
		cursor = query("app_info", new String[] { "apkid" }, "down_url = ?  ",
				selectionArgs);
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				flag = false;
			}
			cursor.close();
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 通过包名判断单个apk是否已经下载
	 * @param pkgName
	 * @return
	 */
	public boolean isExistByPackName(String pkgName) {
		Cursor cursor = null;
		String[] selectionArgs = new String[] { pkgName };
		boolean flag = true;
		cursor = query("app_info", new String[] { "apkid" }, "pkgname =  ?  ",
				selectionArgs);
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				flag = false;
			}
			cursor.close();
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 把游标转成apkInfo对象
	 * 
	 * @param cursor
	 * @param apkInfo
	 * @return
	 */
	public ApkInfo resolveCursor(Cursor cursor, ApkInfo apkInfo) {
		// Every column is looked up by name, so the cursor's projection must include all eight
		// columns read below.
		apkInfo.setAppid(cursor.getInt(cursor.getColumnIndex("apkid")));
		apkInfo.setApp_pname(cursor.getString(cursor.getColumnIndex("pkgname")));
		apkInfo.setDown_size(cursor.getInt(cursor.getColumnIndex("down_count")));
		apkInfo.setApp_name(cursor.getString(cursor.getColumnIndex("app_name")));
		apkInfo.setDown_url(cursor.getString(cursor.getColumnIndex("down_url")));
		apkInfo.setFile_size(cursor.getInt(cursor.getColumnIndex("file_size")));
		apkInfo.setVersion_code(cursor.getInt(cursor
				.getColumnIndex("version_code")));
		apkInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		return apkInfo;
	}

	/**
	 * 更新文件大小
	 * @param downUrl
	 * @param downloadSize
	 */
	public void updateFileSize(String downUrl, long downloadSize ) {

		ContentValues values = new ContentValues();
		values.put("file_size", downloadSize);
		String[] whereArgs = new String[] { downUrl };
		// Matches every row with this down_url; the affected-row count, or -1 on failure, is
		// dropped.
		update("app_info", values, "down_url = ?   ", whereArgs);
	}
}
