/*
 * Caches one timeline row's views, looked up once in SnsTimelineAdapter.getView and stored in the
 * row tag. The ViewStub fields are passed to SnsViewUtil, which fills or hides them according to
 * the post type.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.sns.baseui.CollapsibleTextView;

class TimelineViewHolder{
	final SnsTimelineAdapter owner;
	TimelineViewHolder(SnsTimelineAdapter owner){
		this.owner = owner;
	}
	View topDivider;
	ImageView avatar;
	TextView nickname;
	TextView time;
	ViewStub photoStub;
	ViewStub multiPhotoStub;
	ViewStub forwardStub;
	ViewStub forwardCommentStub;
	CollapsibleTextView signView;
	ViewStub likeStub;
	ViewStub commentsStub;
	ViewStub feedbackStub;
}
