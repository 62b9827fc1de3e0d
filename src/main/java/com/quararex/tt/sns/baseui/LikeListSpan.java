/*
 * Clickable span that opens LikeListActivity for one user id and name. It is drawn in the blue SNS
 * text colour with no underline.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.sns.ui.LikeListActivity;

public class LikeListSpan extends ClickableSpan {
	
	Context context;
	long userId;
	String userName;
	public LikeListSpan(Context context,long userId,String name){
		this.context = context;
		this.userId = userId;
		this.userName = name;
	}
	@Override
	public void onClick(View widget) {
		// 打开赞列表
		LikeListActivity.start(context, userId, userName);
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		// Uses the blue SNS colour and removes the default link underline.
		ds.setColor(context.getResources().getColor(R.color.sns_text_blue));
		ds.setUnderlineText(false);
	}

}
