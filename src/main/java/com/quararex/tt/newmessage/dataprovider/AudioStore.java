package com.quararex.tt.newmessage.dataprovider;

import android.text.style.URLSpan;

import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Media of the open conversation shared with its viewers: the ids of its picture messages in
 * order, and each id's local picture path.
 */
public class AudioStore {
	private static ArrayList picList;
	private static HashMap picMap;

	public static ArrayList getPicList() {
		return picList;
	}

	public static HashMap getPicMap() {
		return picMap;
	}

	public static boolean isSdCardAvailable() {
		return SystemUtils.isExternalStorageMounted();
	}

	/**
	 * The link targets, in order.
	 */
	public static ArrayList toLinkList(URLSpan[] links) {
		ArrayList urls = new ArrayList();
		if (links != null) {
			for (URLSpan span : links) {
				urls.add(span.getURL());
			}
		}
		return urls;
	}
}
