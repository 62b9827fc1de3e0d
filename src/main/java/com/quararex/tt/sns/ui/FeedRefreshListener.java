/*
 * Handles pull-to-refresh for the feed list. Unless a load is running, it turns off canLoadMore
 * and calls beginRefresh. It supplies the refreshing label as the tip text.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.R;
import com.quararex.tt.sns.baseui.RefreshListener;

class FeedRefreshListener implements RefreshListener {
    final FeedActivity activity;

    FeedRefreshListener(FeedActivity context) {
        activity = context;
    }

    @Override
    public void onRefresh() {
        if (!activity.loading) {
            activity.canLoadMore = false;
            activity.beginRefresh();
        }
    }

    @Override
    public int getRefreshTips() {
        return R.string.pull_to_refresh_refreshing_label;
    }

}
