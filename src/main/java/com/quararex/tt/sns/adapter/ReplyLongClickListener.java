/*
 * When a comment row is long-pressed, sends a message with what 44 and arg1 set to the row's
 * position to CommentListAdapter's handler.
 */
package com.quararex.tt.sns.adapter;

import android.os.Message;
import android.view.View;

class ReplyLongClickListener implements android.view.View.OnLongClickListener {
	
	final CommentListAdapter owner;
	final int position;
	
	ReplyLongClickListener(CommentListAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		
		Message m = owner.handler.obtainMessage(44, position, 0);
		owner.handler.sendMessage(m);
		// Returning true marks the long press as handled, so the view does not also deliver a
		// click for it.
		return true;
	}
}
