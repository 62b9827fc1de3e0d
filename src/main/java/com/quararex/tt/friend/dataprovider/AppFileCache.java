/*
 * Singleton that maps URLs to files in a hidden '.appfile/' folder on external storage, and keeps
 * small strings in internal files through SystemUtils. Those strings are keyed 'listdata', or
 * 'itemdata_' plus an id. getFile names each file after the URL's hashCode, so the same URL always
 * maps to the same file. getJsonField parses a stored string as JSON to read a time field, and
 * getListTime and getItemTime go through it. The storage path is resolved once, in the private
 * constructor.
 */
package com.quararex.tt.friend.dataprovider;

import android.os.Environment;
import android.text.TextUtils;

import com.quararex.tt.TTApp;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppFileCache {

	/**
	 * Which folder name is used depends only on TPPackageUtil.isTpPackage() when the class loads.
	 */
	private static final String rootFolder = TPPackageUtil.isTpPackage() ? "tuopu/" : "tongtong/";

	private static File appFileDir;

	private static AppFileCache instance;

	/**
	 * Set, together with appFileDir, only if external storage was mounted at construction;
	 * otherwise both stay null.
	 */
	private static String rootPath;

	public static synchronized AppFileCache getInstance() {
		if (instance == null) {
			instance = new AppFileCache();
		}
		return instance;
	}

	private AppFileCache() {
		try {
			// Checked once; storage mounted later is not picked up, because the singleton is never
			// rebuilt.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				rootPath = Environment.getExternalStorageDirectory() + "/";
				appFileDir = new File(rootPath, rootFolder + ".appfile/");
			} else {
				AppLogger.error("AppFileCache", "Recommend SD card not mounted");
			}
		} catch (Exception e) {
			AppLogger.error("AppFileCache", "RecommendFileUtil construction is fail");
			e.printStackTrace();
		}
	}

	/**
	 * Creates the directory with its parents (rootFolder too, on a new install).
	 */
	private File ensureDir() {
		File file = null;
		try {
			file = new File(rootPath + rootFolder + ".appfile/");
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			AppLogger.error("AppFileCache", "Recommend create dir fail");
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 清除已存在的文件
	 * 
	 * @param url
	 */
	public static void removeLegacyFile(String url) {
		String originalPath = AppListPrefs.getAppPath(url);
		if (originalPath != null && originalPath.length() > 0) {
			// A saved path inside '.appfile/' is kept. Any other non-empty path has the named
			// internal file emptied and its saved path cleared, so a later call finds no path and
			// does nothing.
			if (!originalPath.contains(".appfile/")) {
				String appName = AppListPrefs.getAppName(url);
				if (appName != null && appName.length() > 0) {
					SystemUtils.writeInternalFile(TTApp.appContext, appName, "");
					AppListPrefs.saveAppPath(url, "");
				}
			}
		}
	}

	public File getFile(String url) {
		// Creates the folder if needed; the returned File is only named here, not created.
		ensureDir();
		File file = null;
		// A null or empty url returns null after logging.
		if (TextUtils.isEmpty(url)) {
			AppLogger.error("AppFileCache", "FileCache getFile url is null");
		} else {
			try {
				// The name is the decimal hashCode, so a negative hash keeps its minus sign, e.g.
				// '-1234'.
				String filename = String.valueOf(url.hashCode());
				file = new File(appFileDir, filename);
			} catch (Exception ex) {
				AppLogger.error("AppFileCache", "File Util getFile is fail");
				ex.printStackTrace();
				file = null;
			}
		}
		return file;
	}

	public String getItemData(long aid) {
		// The key is the prefix plus the id, e.g. aid 42 uses the internal file 'itemdata_42'.
		String key = "itemdata_" + aid;
		return getString(key);
	}

	public void setItemData(long aid, String data) {
		String key = "itemdata_" + aid;
		saveString(key, data);
		
	}

	public void removeItemData(long aid) {
		String key = "itemdata_" + aid;
		removeKey(key);

	}
	
	public void setListData(String data) {
		String key = "listdata";
		saveString(key, data);
		
	}

	public void removeListData() {
		String key = "listdata";
		removeKey(key);

	}
	
	public void saveString(String key,String data){
		SystemUtils.writeInternalFile(TTApp.appContext, key, data);
	}
  // Intentionally does nothing.
  public void removeKey( String key){
  }

	public String getListData() {
		String key = "listdata";
		return getString(key);
	}

	/** Reads the internal file stored under the given key. **/
	public String getString(String key) {
		return SystemUtils.readInternalFile(TTApp.appContext,key);
	}

	public String getItemTime(long aid) {
		String key = "itemdata_" + aid;
		return getJsonField( key,"Ftime");
	}
	
	public String getJsonField(String key,String field)
	{
		// "0" is returned when the stored string is empty or the literal "null", is not valid
		// JSON, or lacks the field.
		String itemtime = "0";
		String temp = getString(key);
		if (TextUtils.isEmpty(temp) || temp.equals("null")) {
		} else {

			try {
				JSONObject jsnode = new JSONObject(temp);
				itemtime = jsnode.getString(field);
			} catch (JSONException e) {
				AppLogger.error("AppFileCache", "get current jsonVersion from file fail");
				e.printStackTrace();
			}
		}
		return itemtime;
	}
	
	public String getListTime() {
		String key = "listdata";
		// List data uses the field 'time', while item data uses 'Ftime'.
		return getJsonField(key,"time");
	}
}
