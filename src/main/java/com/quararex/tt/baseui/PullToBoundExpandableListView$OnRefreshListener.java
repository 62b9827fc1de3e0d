package com.quararex.tt.baseui;

/**
 * Callback for a refresh request from the list.
 */
public interface PullToBoundExpandableListView$OnRefreshListener {
	public void onRefresh();
}
