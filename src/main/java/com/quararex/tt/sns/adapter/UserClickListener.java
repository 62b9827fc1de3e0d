/*
 * Launches SNSActivity for a fixed user id using the comment adapter's context. CommentListAdapter
 * attaches one to each row's avatar.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.sns.ui.SNSActivity;

class UserClickListener implements View.OnClickListener {
	final CommentListAdapter owner;
	final long userId;
	UserClickListener(CommentListAdapter owner, long userId){
		this.owner = owner;
		this.userId = userId;
	}
	@Override
	public void onClick(View v) {
		SNSActivity.launch(owner.context, userId);
	}
}
