/*
 * Forwards the clicked feed item's WeiboInfo to the onSelect method of an SnsItemCallback.
 */
package com.quararex.tt.sns.baseui;

import android.view.View;

import com.quararex.tt.sns.module.WeiboInfo;

final class FeedItemClickListener implements View.OnClickListener {
	final SnsItemCallback actionListener;
	final WeiboInfo weiboInfo;

	FeedItemClickListener(SnsItemCallback actionListener, WeiboInfo weiboInfo) {
		this.actionListener = actionListener;
		this.weiboInfo = weiboInfo;
	}

	public void onClick(View v) {
		// The callback is copied to a local and checked, so a null callback makes the click do
		// nothing instead of throwing.
		final SnsItemCallback l = actionListener;
		if (l != null) {
			l.onSelect(weiboInfo);
		}
	}

}
