/*
 * Click handler for the nickname on a pending-post row. It opens SNSActivity for the signed-in
 * user's own id, using the owning adapter's context.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.ui.SNSActivity;

class NicknameClickListener implements View.OnClickListener{
	FeedItemAdapter owner;
	NicknameClickListener(FeedItemAdapter adapter){
		super();
		owner = adapter;
	}
	@Override
    public void onClick(View v) {
        SNSActivity.launch(owner.context, MessageInterface.getSelfImid());
    }
}
