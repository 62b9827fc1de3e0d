/*
 * Keeps favorite flags per id in two places, a static map and the private "TTFavDao"
 * SharedPreferences file, both keyed by the id's decimal string. setContext must run before
 * loadAll, put or remove, because they read the stored context. put and remove update the map and
 * commit the file synchronously. contains consults only the map, so it reflects what is on disk
 * only after loadAll has run.
 */
package com.quararex.tt.newmessage.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.TTApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏标记的存储及加载
 *
 */
public class FavDao {
	static Map favorites = new HashMap();
	private static Context context;

	public static Map loadAll() {
		SharedPreferences preferences = context.getSharedPreferences("TTFavDao", Context.MODE_PRIVATE);
		try {
			// If reading fails, the previous map is kept and returned unchanged.
			favorites = preferences.getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return favorites;
	}

	/**
	 * Removing an id that was never stored changes neither the map nor the file.
	 */
	public static void remove(long id) {
		if (favorites != null)
			favorites.remove(String.valueOf(id));
		SharedPreferences sp = context.getSharedPreferences("TTFavDao", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(""+id);
		editor.commit();
	}

	public static void put(long id, boolean isChecked) {
		if (favorites == null)
			favorites = new HashMap();
		favorites.put(String.valueOf(id), isChecked);
		SharedPreferences sp = context.getSharedPreferences("TTFavDao", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(""+id, isChecked);
		editor.commit();
	}

	public static void setContext(Context con) {
		context = con;
	}

	/**
	 * Uses TTApp.appContext, not the context set here, and empties the in-memory map as well.
	 */
	public static void clear() {
		favorites = new HashMap();
		SharedPreferences preferences = TTApp.appContext.getSharedPreferences(
				"TTFavDao", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Tests only whether the key is present, not its value: after put(5, false), contains(5) is
	 * still true.
	 */
	public static boolean contains(long imid) {
		if (favorites == null)
			return false;
		return favorites.containsKey(String.valueOf(imid));
	}
}
