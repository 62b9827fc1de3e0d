package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.view.View;

import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.ui.SNSDetailActivity;

/**
 * The "more comments" line under a post: opens the post's detail screen, where all comments show.
 */
final class MoreCommentClickListener implements View.OnClickListener {
	final Context context;
	final WeiboInfo weiboInfo;

	MoreCommentClickListener(Context context, WeiboInfo weiboInfo) {
		this.context = context;
		this.weiboInfo = weiboInfo;
	}

	public void onClick(View v) {
		SNSDetailActivity.launchForWeibo(context, false, weiboInfo);
	}
}
