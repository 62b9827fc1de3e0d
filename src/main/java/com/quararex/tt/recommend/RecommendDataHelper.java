package com.quararex.tt.recommend;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/**
 * The recommend list that the more screen last loaded, shared with its adapter.
 */
public class RecommendDataHelper {

	private static Context context;
	private static ArrayList data = new ArrayList();

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized void setData(ArrayList list) {
		data = list == null ? new ArrayList() : list;
	}

	public static synchronized ArrayList getData() {
		return data;
	}

	/**
	 * The installed version of a package, or -1 when it is not installed.
	 */
	public static int getInstalledVersion(String packageName) {
		if (context == null || packageName == null || packageName.length() == 0) {
			return -1;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Recommended apps that are installed in an older version than the one offered.
	 */
	public static synchronized int getUpdateCount() {
		int count = 0;
		for (int i = 0; i < data.size(); i++) {
			RecommendItem item = (RecommendItem) data.get(i);
			int installed = getInstalledVersion(item.packageName);
			if (installed >= 0 && installed < item.versionCode) {
				count++;
			}
		}
		return count;
	}
}
