/*
 * Handles a tap on a feed avatar by calling SNSActivity.launchIfDifferent with the feed's sender
 * id and the timeline's current user id.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.ui.SNSActivity;

class FeedItemClickListener implements View.OnClickListener {
	final SnsTimelineAdapter owner;
	final WeiboInfo feedItem;

	FeedItemClickListener(SnsTimelineAdapter owner, WeiboInfo feedItem){
		this.owner = owner;
		this.feedItem = feedItem;
	}
	@Override
	public void onClick(View v) {
		SNSActivity.launchIfDifferent(owner.context, feedItem.sdid, owner.currentUserId);
	}
}
