/*
 * Holds one comment row's child views, looked up once in CommentListAdapter.getView and kept in
 * the row tag, so recycled rows skip findViewById.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CommentViewHolder{
	final CommentListAdapter owner;
	CommentViewHolder(CommentListAdapter owner){
		this.owner = owner;
	}
	RelativeLayout wholeLayout;
	ImageView avatar;
	TextView nicknameView;
	TextView timeView;
	TextView contentView;
	ImageView tipIcon;
	View divider;
}
