// Stand-in for the Weibo SDK's resource manager (ResourceManager: texts and images of its auth dialog); the Weibo SDK cannot be had here (one of its files, auth/WeiboDialog.java, is in the first commit); named in the README.
// The texts and images here are the platform's own.
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public class ResourceManager {
	public static final int LOADING = 1;
	public static final int CLOSE = 2;

	public static String getString(Context context, int id) {
		if (id != LOADING) {
			return "";
		}
		return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? "加载中..." : "Loading...";
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
	}

	public static Drawable getNinePatchDrawable(Context context, int id) {
		return context.getResources().getDrawable(android.R.drawable.dialog_holo_light_frame);
	}
}
