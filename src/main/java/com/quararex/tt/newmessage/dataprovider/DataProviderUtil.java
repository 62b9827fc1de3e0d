/*
 * Holds two static helpers: one copies the link targets out of an array of URL spans, the other
 * reports whether external storage is mounted for reading and writing.
 */
package com.quararex.tt.newmessage.dataprovider;

import android.os.Environment;
import android.text.style.URLSpan;

import java.util.ArrayList;

/**
 * 数据提供器工具
 */
public class DataProviderUtil {
	/**
	 * 提取URLSpan数组中的URL列表并返回
	 * 
	 * @param urls
	 *            待处理的URLSpan数组
	 * @return URL列表
	 */
	public static ArrayList extractUrls(URLSpan[] urls) {
		ArrayList allUrlArrayList = new ArrayList();
		// A null array throws here; the result keeps the spans' order, so three spans give three
		// URL strings.
		int count = urls.length;
		for (int i = 0; i < count; i++)
			allUrlArrayList.add(urls[i].getURL());

		return allUrlArrayList;
	}

	/**
	 * 检查系统的外部SD卡是否可读写。 能读写返回true,否则返回false.
	 */
	public static boolean isExternalStorageMounted() {
		String stage = Environment.getExternalStorageState();
		// Only the exact MEDIA_MOUNTED state counts, so a read-only mount or no storage returns
		// false.
		if (stage != null && stage.equals(Environment.MEDIA_MOUNTED))
			// 可以读写
			return true;
		else
			return false;

	}
}
