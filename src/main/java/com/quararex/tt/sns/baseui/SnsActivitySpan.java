/*
 * Clickable span that opens SNSActivity for a weibo id and comment id through launchIfDifferent.
 * It is drawn in the blue SNS text colour with no underline.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.sns.ui.SNSActivity;

public class SnsActivitySpan extends ClickableSpan {
	
	Context context;
	long weiboId;
	long commentId;
	public SnsActivitySpan(Context context,long weiboId,long commentId){
		this.context = context;
		this.weiboId = weiboId;
		this.commentId = commentId;
	}
	@Override
	public void onClick(View widget) {
		SNSActivity.launchIfDifferent(context, weiboId, commentId);
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		// Uses the blue SNS colour and drops the default underline.
		ds.setColor(context.getResources().getColor(R.color.sns_text_blue));
		ds.setUnderlineText(false);
	}

}
