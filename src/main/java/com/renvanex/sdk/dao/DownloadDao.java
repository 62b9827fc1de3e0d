/*
 * Tracks download progress across two tables: filedownlog holds per-thread byte counts keyed by
 * download path and thread id, while app_info holds per-apk status and sizes. app_info lookups and
 * inserts go through a separate Dao instance whose helper comes from the same static
 * DBHelper.getHelper. filedownlog writes go through execute with bound arguments, so write
 * failures are printed and not reported. List queries turn cursors into ApkInfo lists via
 * resolveCursor, which closes the cursor.
 */
package com.renvanex.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renvanex.sdk.download.ApkInfo;
import com.renvanex.sdk.download.Constants;
import com.renvanex.sdk.utils.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 封装了对数据库的所有操作
 * 
 */
public class DownloadDao extends AbstractDao {
	
	private Context mContext;
	private Dao mDao;

	public DownloadDao(Context context) {
		super(context);
		mContext = context;
		mDao = new Dao(context);
	}

	/**
	 * 删除下载的路径
	 * 
	 * @param downloadPath
	 */
	public void delete(String downloadPath) {
		// String.valueOf turns a null path into the text "null", so a null argument matches only
		// rows stored with that literal path.
		delete("filedownlog","downpath = ?",new String[]{String.valueOf(downloadPath)});

	}

	/**
	 * 根据下载地址删除app_info中对应的条目,和filedownlog中的该downloadPath对应的所有条目
	 * 
	 * @param downloadPath
	 */
	public void deleteDownload(String downloadPath) {
		// The app_info row and the filedownlog rows go in two separate deletes; since failures are
		// swallowed, the second still runs if the first fails.
		delete("app_info","down_url = ?    ", new String[]{downloadPath});
		delete(downloadPath);
	}
	
	
	/**
	 * 根据包名获取apkInfo
	 * @param pkgName
	 * @return
	 */
	public ApkInfo getApkInfo(String pkgName) {
		return mDao.getAPkInfo(pkgName);
	}

	/**
	 * 获得已经下载了多少
	 * 
	 * @param downloadPath
	 * @return
	 */
	public Map getData(String downloadPath) {
		Cursor cursor = query(
				"select threadid, downlength from filedownlog where downpath=?",
				new String[] { downloadPath });
		// Maps thread id to downloaded length; if one thread has several rows for the path, the
		// last row read overwrites the earlier ones. For example, rows (0,100) and (1,250) give
		// {0=100, 1=250}.
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
			cursor.close();
		}
		return data;
	}

	/**
	 * 获取自己下载的大小
	 * 
	 * @param downloadPath
	 * @return
	 */
	public Integer getDownloadSize(String downloadPath) {
		Cursor cursor = query(
				"select downlength from filedownlog where downpath=?",
				new String[] { downloadPath });
		// Zero when nothing is stored; with several rows for the path only the last row's length
		// is returned, not a sum.
		Integer fileLenth = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				fileLenth = cursor.getInt(0);
			}
			cursor.close();
		}

		return fileLenth;
	}

	/**
	 * 获取当前正在下载的apk
	 * @return
	 */
	public ArrayList getDownloadingList() {
		ArrayList list = null;
		// Selects rows whose status is 1 or 9; resolveCursor never returns null, so callers get an
		// empty list when nothing matches or the query fails.
		String[] selectionArgs = new String[]{String.valueOf(1),String.valueOf(9)};
		Cursor cursor = query("app_info", Constants.APPINFO_PROJECTION_DOWNLOAD, "status = ?  OR status = ? ", selectionArgs);
		list = resolveCursor(cursor);
		
		return list;
	}

	/**
	 * 查询所有没有安装成功的apk，包括未下载的和 正在下载的
	 * 
	 * @return
	 */
	public  ArrayList getNoDownloadedCompleteList() {
		ArrayList list = null;
		String[] selectionArgs = new String[]{String.valueOf(3)};
		// Excludes status 3 and orders by _id descending, so the most recently inserted rows come
		// first.
		Cursor cursor = query("app_info", Constants.APPINFO_PROJECTION_DOWNLOAD, "status != ?   ", selectionArgs, null, null, " _id desc");
		list = resolveCursor(cursor);
		
		return list;
	}

	/**
	 * 是否存在于app_info中
	 * 
	 * @param apkInfo
	 * @return true 存在
	 * @return false 不存在
	 */
	public boolean hasDownloaded(ApkInfo apkInfo) {
		return mDao.isExist(apkInfo.getDown_url());
	}

	
	public boolean hasDownloadedByPackName(String pkgName) {
		return mDao.isExistByPackName(pkgName);
	}
	
	/**
	 * 下载信息插入app_info数据库
	 * 
	 * @param downInfo
	 */
	public void insertDaownload(ApkInfo downInfo) {
		mDao.insertAppInfo(downInfo);
	}
	


	/**
	 * 将下载信息写入数据库中的下载记录表中
	 * 
	 * @param downloadPath
	 * @param map
	 *            线程id号和下载的大小
	 */
	public void save(String downloadPath, Map map) {
		// Inserts one new row per entry without checking for existing rows, so saving the same
		// path twice leaves duplicates that getData then collapses by thread id.
		for (Map.Entry<Integer, Integer> entry : (Set<Map.Entry<Integer, Integer>>) map.entrySet()) {
			execute(
					"insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
					new Object[] { downloadPath, entry.getKey(),
							entry.getValue() });
		}
	}

	/**
	 * 保存下载大小
	 * 
	 * @param downUrl
	 * @param downloadSize
	 */
	public void saveDownSize(String downUrl, int downloadSize) {
		execute(
				"insert into filedownlog(downpath, downlength) values(?,?)",
				new Object[] { downUrl, downloadSize });
	}

	/**
	 * 将旧版本的延续继续下载数据保存到新的通道中
	 * @param downloadPath
	 * @param oldData
	 */
	public void saveOldData(String downloadPath, Map oldData) {
		for (Map.Entry<Integer, Integer> entry : (Set<Map.Entry<Integer, Integer>>) oldData
				.entrySet()) {
			execute(
					"insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
					new Object[] { downloadPath, entry.getKey() + 1,
							entry.getValue() });
		}
	}

	/**
	 * 实时更新每条线程已经下载的文件长度
	 * 
	 * @param downloadPath
	 * @param downSize
	 */
	public void update(String downloadPath, int downSize) {
		// No thread id is in the condition, so every filedownlog row for this path gets the same
		// length.
		execute(
				"update filedownlog set downlength=? where downpath=? ",
				new Object[] { downSize, downloadPath });
	}

	/**
	 * 将map中的数据更新到数据库filedownlog中
	 * 
	 * @param downloadPath
	 * @param map
	 */
	public void update(String downloadPath, Map map) {
		for (Map.Entry<Integer, Integer> entry : (Set<Map.Entry<Integer, Integer>>) map.entrySet()) {
			execute(
					"update filedownlog set downlength=? where downpath=? and threadid=?",
					new Object[] { entry.getValue(), downloadPath,
							entry.getKey() });
		}
	}

	/**
	 * 更新数据库中下载完成的状态
	 * 
	 * @param downInfo
	 */
	public void updateDownloadState(ApkInfo downInfo) {
		LogManager.d("updateDownloadState:"+downInfo);
		ContentValues values = new ContentValues();
		values.put("down_count", downInfo.getDown_size());
		values.put("file_size", downInfo.getFile_size());
		values.put("status", downInfo.getStatus());
		String[] whereArgs = new String[] { downInfo.getDown_url() };
		update("app_info", values, "down_url = ?   ", whereArgs);
	}

	/**
	 * 更新apk下载状态
	 * 
	 * @param downUrl
	 * @param downloadState
	 */
	public void updateDownloadState(String downUrl, int downloadState) {
		ContentValues values = new ContentValues();
		values.put("status", downloadState);
		String[] whereArgs = new String[]{downUrl};
		update("app_info", values, "down_url = ?    ", whereArgs);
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
		update("app_info", values, "down_url = ?   ", whereArgs);
	}
	
	/**
	 * 改变已安装app的下载状态
	 * @param application
	 * @param packageName
	 * @param isOnline
	 */
	public void updateInstalledAPPState(Context application,
			String packageName, boolean isOnline) {
		
		LogManager.d("updateInstalledAPPState:"+packageName);
			// Only touches apps already present in app_info; status is set to 3 and down_count
			// reset to 0 on every row with this package name.
			if (hasDownloadedByPackName(packageName)) {
				 ContentValues values = new ContentValues();
				 values.put("status", 3);
				 values.put("down_count", 0);
				update("app_info", values, "pkgname = ?  ", new String[]{packageName});

			}
	}
	
	/**
	 * 把游标转成list
	 * @param cursor
	 * @return
	 */
	public ArrayList resolveCursor(Cursor cursor) {
		ArrayList list = new ArrayList();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each row is mapped by Dao.resolveCursor, so the cursor must carry every column
				// that method reads.
				ApkInfo apkInfo = mDao.resolveCursor(cursor,new ApkInfo());
				list.add(apkInfo);
			}
			cursor.close();
		}
		return list;
	}
}
