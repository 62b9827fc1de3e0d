/*
 * Click handler for the nickname on a feed row. It opens SNSActivity for that entry's sdid, the
 * same target as the entry's avatar.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.ui.SNSActivity;

class FeedNicknameClickListener implements View.OnClickListener{
	FeedItemAdapter owner;
	WeiboInfo weibo;
	FeedNicknameClickListener(FeedItemAdapter adapter, WeiboInfo weibo){
		super();
		owner = adapter;
		this.weibo = weibo;
	}
	@Override
    public void onClick(View v) {
        SNSActivity.launch(owner.context, weibo.sdid);
    }
}
