// Stand-in for the logger of the maker's download SDK (com.renvanex.sdk), which cannot be had here; named in the README.
package com.renvanex.sdk.utils;

import android.util.Log;

public class LogManager {
	private static final String TAG = "RenvanexSdk";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void printStackTrace(Throwable t) {
		Log.e(TAG, "", t);
	}
}
