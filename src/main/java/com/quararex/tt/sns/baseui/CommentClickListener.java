/*
 * Handles a click on one comment of a post. If the signed-in user sent the comment, the click is
 * reported to a Handler the caller supplies. Otherwise it opens SNSDetailActivity with the comment
 * and the post.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.module.CommentInfo;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.ui.SNSDetailActivity;

final class CommentClickListener implements View.OnClickListener {
	final CommentInfo commentInfo;
	final Handler handler;
	final WeiboInfo weiboInfo;
	final Context context;

	CommentClickListener(CommentInfo commentInfo, Handler handler,
			WeiboInfo weiboInfo, Context context) {
		this.commentInfo = commentInfo;
		this.handler = handler;
		this.weiboInfo = weiboInfo;
		this.context = context;
	}

	public void onClick(View v) {
		// A comment that the signed-in user sent goes to the handler as
		// message 49 instead of opening the detail screen.
		if (commentInfo.sender == MessageInterface.getSelfImid()) {
			Message msg = handler
					.obtainMessage(49);
			// The Bundle carries both objects under the keys "weiboinfo" and "commentinfo", so
			// whatever handles message 49 must read these exact keys.
			Bundle params = new Bundle();
			params.putSerializable("weiboinfo", weiboInfo);
			params.putSerializable("commentinfo", commentInfo);
			msg.obj = params;
			handler.sendMessage(msg);
		} else {
			// A comment from any other sender opens the detail activity, passing true, the comment
			// and the post.
			SNSDetailActivity.launch(context, true, commentInfo,
					weiboInfo);
		}
	}
}
