package com.quararex.tt.weibo.api;

import android.content.Context;
import android.content.Intent;

import com.quararex.tt.weibo.ui.BindSinaActivity;
import com.quararex.tt.weibo.ui.ViewSinaActivity;

/**
 * Starts the Weibo screens: binding an account, and the statuses of a bound account.
 */
public class WeiboBinder {

	public static void bind(Context context) {
		Intent intent = new Intent(context, BindSinaActivity.class);
		context.startActivity(intent);
	}

	/**
	 * A weibo id of 0 means no linked account, so nothing is opened.
	 */
	public static void openWeiboProfile(Context context, long weiboId) {
		if (weiboId == 0) {
			return;
		}
		Intent intent = new Intent(context, ViewSinaActivity.class);
		intent.putExtra("weiboId", weiboId);
		context.startActivity(intent);
	}
}
