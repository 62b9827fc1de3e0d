/*
 * Opens SNSDetailActivity for the stored post through launchForWeibo with the flag true, unlike
 * the two sibling listeners, which pass false.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.view.View;

import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.ui.SNSDetailActivity;

final class SnsDetailHighlightListener implements View.OnClickListener {
	final Context context;
	final WeiboInfo weiboInfo;
	SnsDetailHighlightListener(Context context, WeiboInfo weiboInfo) {
		this.context = context;
		this.weiboInfo = weiboInfo;
	}
	public void onClick(View v) {
		SNSDetailActivity.launchForWeibo(context, true, weiboInfo);
	}
}
