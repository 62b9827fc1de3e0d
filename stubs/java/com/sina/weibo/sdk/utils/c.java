// Stand-in for the Weibo SDK's debug log; the Weibo SDK cannot be had here (one of its files, auth/WeiboDialog.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.util.Log;

public class c {
	public static void a(Context context, String url) {
		Log.d("WeiboSdk", url);
	}
}
