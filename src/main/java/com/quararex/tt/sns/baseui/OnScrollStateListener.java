package com.quararex.tt.sns.baseui;

/**
 * Receives AbsListView scroll-state values that PullToRefreshListView forwards unchanged.
 */
public interface OnScrollStateListener {
	/**
	 * 滚动状态变化事件
	 * 
	 * @param scrollState
	 *            the new state
	 */
	void onScrollStateChange(int scrollState);
}
