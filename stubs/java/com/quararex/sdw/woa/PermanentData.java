// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
// Values live in SharedPreferences, with a cache of what was read, and in a memory map for values
// put without a context.
package com.quararex.sdw.woa;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PermanentData {
	private static final String PREFS = "sdw_woa_data";
	private static final Map memory = new HashMap();
	private static final Map cache = new HashMap();

	public static synchronized String get(Context context, String key) {
		if (cache.containsKey(key)) {
			return (String) cache.get(key);
		}
		String value = prefs(context).getString(key, null);
		cache.put(key, value);
		return value;
	}

	public static synchronized void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
		cache.put(key, value);
	}

	public static synchronized void put(String key, String value) {
		memory.put(key, value);
	}

	public static synchronized void clear(Context context) {
		prefs(context).edit().clear().commit();
		cache.clear();
	}

	public static synchronized void clearMemory() {
		memory.clear();
	}

	public static synchronized void clearCache() {
		cache.clear();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
