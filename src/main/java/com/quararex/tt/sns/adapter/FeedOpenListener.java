/*
 * Handles a tap on a sending row's avatar by calling SNSActivity.launchIfDifferent with the local
 * user's id from MessageInterface and the timeline's current user id.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.ui.SNSActivity;

class FeedOpenListener implements View.OnClickListener {

	final SnsTimelineAdapter adapter;

	FeedOpenListener(SnsTimelineAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		long selfId = MessageInterface.getSelfImid();
		SNSActivity.launchIfDifferent(adapter.context, selfId, adapter.currentUserId);
	}
}
