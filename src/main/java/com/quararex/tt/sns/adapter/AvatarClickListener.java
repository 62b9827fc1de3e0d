/*
 * Click handler that opens SNSActivity for the signed-in user's own id. It reads the launch
 * context from the owning FeedItemAdapter when the click happens.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.ui.SNSActivity;

class AvatarClickListener implements View.OnClickListener{
	FeedItemAdapter owner;
	AvatarClickListener(FeedItemAdapter adapter){
		super();
		owner = adapter;
	}
	@Override
    public void onClick(View v) {
        SNSActivity.launch(owner.context, MessageInterface.getSelfImid());
    }
}
