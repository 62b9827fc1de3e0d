/*
 * CommentListAdapter calls this each time it binds its last row.
 */
package com.quararex.tt.sns.adapter;

public interface OnEndListener {
	void onEnd();
}
