/*
 * Click listener that opens LikeListActivity with the given WeiboInfo's sdid and weiboId, passed
 * in that order.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.view.View;

import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.ui.LikeListActivity;

final class LikeListClickListener implements View.OnClickListener {

	final WeiboInfo weibo;
	final Context context;

	LikeListClickListener(Context context, WeiboInfo weibo) {
		this.context = context;
		this.weibo = weibo;
	}

	public void onClick(View view) {
		LikeListActivity.start(context, weibo.sdid, weibo.weiboId);
	}
}
