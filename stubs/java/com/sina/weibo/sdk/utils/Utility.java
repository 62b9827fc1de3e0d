// Stand-in for the Weibo SDK's URL parameter parser (Utility); the Weibo SDK cannot be had here (one of its files, auth/WeiboDialog.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.utils;

import android.net.Uri;
import android.os.Bundle;

public class Utility {
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		add(values, uri.getEncodedQuery());
		add(values, uri.getEncodedFragment());
		return values;
	}

	private static void add(Bundle values, String params) {
		if (params == null) {
			return;
		}
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
	}
}
