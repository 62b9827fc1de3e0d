/*
 * Holds the child views of one feed row, found once in FeedItemAdapter.getView and stored as the
 * row's tag. The ViewStub fields are passed to SnsViewUtil, which decides what to show or hide in
 * each.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.sns.baseui.CollapsibleTextView;

class FeedViewHolder {
	final FeedItemAdapter adapter;

	FeedViewHolder(FeedItemAdapter feedItemAdapter) {
		adapter = feedItemAdapter;
	}

	View topDivider;
    ImageView avatarView;
    TextView nicknameView;
    TextView timeView;
    ViewStub photoStub;
    ViewStub multiPhotoStub;
    ViewStub forwardStub;
    ViewStub forwardCommentStub;
    CollapsibleTextView signView;
    ViewStub likeStub;
    ViewStub commentsStub;
    ViewStub feedbackStub;
}
