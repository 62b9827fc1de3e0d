/*
 * Callbacks that PullToRefreshListView uses to start a refresh and to get the header's string
 * resource.
 */
package com.quararex.tt.sns.baseui;

public interface RefreshListener {
	/**
     * 刷新回调函数
     */
    void onRefresh();
    /**
     * 获取刷新的提示字条
     */
    int getRefreshTips();
}
