/*
 * A clickable span for one comment in a feed item. It is drawn in the comment text colour with no
 * underline, and it either hands the click to the host's Handler or opens the detail screen,
 * depending on who sent the comment.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.module.CommentInfo;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.ui.SNSDetailActivity;

public class CommentSpan extends ClickableSpan {
	
	/**
	 * Used both to resolve the span colour and to launch the detail activity.
	 */
	Context context;
	/**
	 * Receives message 49 when the user taps a comment they sent, so it must not be null for such
	 * comments.
	 */
	Handler handler;
	WeiboInfo weibo;
	CommentInfo comment;
	public CommentSpan(Context context,Handler handler,WeiboInfo weibo,CommentInfo comment){
		this.context = context;
		this.handler = handler;
		this.weibo = weibo;
		this.comment = comment;
	}
	@Override
	public void onClick(View widget) {
		// For a comment that the signed-in user sent, the host handler gets message 49 with a
		// bundle under "weiboinfo" and "commentinfo". Any other comment opens SNSDetailActivity.
		if(comment.sender == MessageInterface.getSelfImid()){
			Message msg = handler.obtainMessage(49);
			Bundle bundle = new Bundle();
			bundle.putSerializable("weiboinfo", weibo);
			bundle.putSerializable("commentinfo", comment);
			msg.obj = bundle;
			handler.sendMessage(msg);
		}else{
			SNSDetailActivity.launch(context, true, comment,
						weibo);
		}

	}
	@Override
    public void updateDrawState(TextPaint ds) {
		// Overrides the default link look: uses the comment colour and removes the underline.
		ds.setColor(context.getResources().getColor(R.color.sns_text_comment));
		ds.setUnderlineText(false);
    }

}
