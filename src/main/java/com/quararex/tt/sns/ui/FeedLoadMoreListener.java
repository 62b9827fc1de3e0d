/*
 * When the list reaches its last item, sets footer state 4 and then 1 and loads more feeds. This
 * happens only when more data remains and no load is running.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.sns.adapter.OnLastItemListener;

class FeedLoadMoreListener implements OnLastItemListener {
    final FeedActivity activity;

    FeedLoadMoreListener(FeedActivity context) {
        activity = context;
    }

    @Override
    public void onLastItemReached() {
        if (!activity.noMoreData && !activity.loading) {
            activity.listView.setFooterState(4);
            activity.listView.setFooterState(1);
            activity.loadFeeds();
        }
    }
}
