/*
 * Reads and writes per-app values in the 'applist_preferences' file. A name is kept under 'NAME_'
 * plus the id, a path under 'PATH_' plus the id, and a click flag under 'CLICK_' plus the given
 * string. Getters return an empty string or false when nothing is stored, and writes use commit(),
 * which saves before returning.
 */
package com.quararex.tt.friend.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.TTApp;

/**
 * Stores per-app name, path and click state in shared preferences.
 */
public class AppListPrefs {
	
	public static String getAppName(String id) {
		SharedPreferences Infosp = TTApp.appContext.getSharedPreferences("applist_preferences", Context.MODE_PRIVATE);
		String defaultName = "";
		// E.g. id 'abc' reads the key 'NAME_abc'.
		return Infosp.getString("NAME_" + id, defaultName);
	}

	public static void saveAppPath(String id, String path) {
		SharedPreferences Pathsp = TTApp.appContext.getSharedPreferences("applist_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = Pathsp.edit();
		editor.putString("PATH_" + id, path);
		editor.commit();
	}

	public static String getAppPath(String id) {
		SharedPreferences Pathsp = TTApp.appContext.getSharedPreferences("applist_preferences", Context.MODE_PRIVATE);
		String defaultPath = "";
		// An empty result also means no path was saved; AppFileCache.removeLegacyFile treats it
		// that way.
		return Pathsp.getString("PATH_" + id, defaultPath);
	}
	
	
	
	public static boolean isAppClicked(String format) {
		SharedPreferences infosp = TTApp.appContext.getSharedPreferences("applist_preferences", Context.MODE_PRIVATE);
		return infosp.getBoolean("CLICK_" + format, false);
	}
	public static void markAppClicked(String format) {
		SharedPreferences Clicksp = TTApp.appContext.getSharedPreferences("applist_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorclickinfo = Clicksp.edit();
		// Only ever sets the flag to true; nothing in this class clears it.
		editorclickinfo.putBoolean("CLICK_" + format, true);
		editorclickinfo.commit();
	}

	
}
