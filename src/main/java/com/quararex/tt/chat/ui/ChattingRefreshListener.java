/*
 * Handles pull-to-refresh on the chat list. When more history can be loaded, it asks the
 * activity's uiHandler for message 100 after 500 ms.
 */
package com.quararex.tt.chat.ui;

import com.quararex.tt.chat.ui.refresh.OnRefreshListener;
import com.quararex.tt.util.AppLogger;

class ChattingRefreshListener implements OnRefreshListener {
    final ChattingActivity activity;

    ChattingRefreshListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        AppLogger.debug("ChattingActivity", "mOnRefreshListener.onRefresh()");
        if (this.activity.canLoadMore()) {
            // Skips scheduling when message 100 is already queued or a load is running, so
            // repeated pulls never queue a second load.
            if (!this.activity.uiHandler.hasMessages(100) && !this.activity.loadingMore) {
                AppLogger.debug("ChattingActivity", "mOnRefreshListener.onRefresh() LOAD_MORE_DATA");
                this.activity.uiHandler.sendEmptyMessageDelayed(100, 500);
                return;
            }
            return;
        } else if (this.activity.refreshLayout.isRefreshing()) {
            this.activity.refreshLayout.setRefreshing(false);
        }
    }
}
