/*
 * Click handler that opens SNSActivity for the poster of one feed entry. It uses the sdid of the
 * WeiboInfo captured when the avatar row was bound.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.ui.SNSActivity;

class FeedAvatarClickListener implements View.OnClickListener{
	FeedItemAdapter owner;
	WeiboInfo weibo;
	FeedAvatarClickListener(FeedItemAdapter adapter, WeiboInfo weibo){
		super();
		owner = adapter;
		this.weibo = weibo;
	}
	@Override
    public void onClick(View v) {
        SNSActivity.launch(owner.context, weibo.sdid);
    }
}
