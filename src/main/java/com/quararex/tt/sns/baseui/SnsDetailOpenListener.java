/*
 * Opens SNSDetailActivity for the stored post through launchForWeibo with the flag false, the same
 * call SnsDetailClickListener makes.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.view.View;

import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.ui.SNSDetailActivity;

final class SnsDetailOpenListener implements View.OnClickListener {
	final Context context;
	final WeiboInfo weiboInfo;

	SnsDetailOpenListener(Context context, WeiboInfo weiboInfo) {
		this.context = context;
		this.weiboInfo = weiboInfo;
	}

	public void onClick(View v) {
		SNSDetailActivity.launchForWeibo(context, false, weiboInfo);
	}
}
