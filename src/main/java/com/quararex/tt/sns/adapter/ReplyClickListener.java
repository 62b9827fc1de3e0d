/*
 * When a comment row is tapped, sends a message with what 43 and arg1 set to the row's position to
 * CommentListAdapter's handler.
 */
package com.quararex.tt.sns.adapter;

import android.os.Message;
import android.view.View;

class ReplyClickListener implements View.OnClickListener {
	
	final CommentListAdapter owner;
	final int position;
	
	ReplyClickListener(CommentListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		Message m = owner.handler.obtainMessage(43, position, 0);
		owner.handler.sendMessage(m);
	}
}
