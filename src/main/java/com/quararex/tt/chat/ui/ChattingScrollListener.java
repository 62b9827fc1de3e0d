/*
 * Reacts to scroll-state changes on the chat list. At rest, it unblocks the scroll blocker,
 * schedules ChattingScrollLoader for 200 ms later, and may request older messages. While moving,
 * it hides the keyboard, blocks the scroll blocker and cancels the pending loader.
 */
package com.quararex.tt.chat.ui;

import android.view.View;
import android.widget.AbsListView;

import com.quararex.tt.util.AppLogger;

class ChattingScrollListener implements AbsListView.OnScrollListener {
    final ChattingActivity activity;

    ChattingScrollListener(ChattingActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AppLogger.debug("ChattingActivity", "mOnScrollListener.onScrollStateChanged() scrollState=" + scrollState);
        // Message 401 is sent on any state change, moving or at rest, while the last row is
        // visible.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            this.activity.uiHandler.sendEmptyMessage(401);
        }
        if (scrollState == 0) {
            this.activity.scrollBlocker.setBlocked(false);
            // setListView resets the loader's position to 0, so its pass starts from the first
            // visible child.
            this.activity.scrollLoader.setListView(view);
            this.activity.uiHandler.postDelayed(this.activity.scrollLoader, 200);
            View firstChild;
            // Older history is requested only at rest, with the first row at the top and its top
            // edge at or below the list's top. The same load guards as ChattingRefreshListener
            // apply; setRefreshing shows the spinner for this scroll-triggered load.
            if (view.getFirstVisiblePosition() == 0 && (firstChild = view.getChildAt(0)) != null && firstChild.getTop() >= view.getTop() && this.activity.canLoadMore() && !this.activity.uiHandler.hasMessages(100) && !this.activity.loadingMore) {
                AppLogger.debug("ChattingActivity", "mOnScrollListener.onScrollStateChanged() LOAD_MORE_DATA");
                this.activity.uiHandler.sendEmptyMessageDelayed(100, 500);
                this.activity.refreshLayout.setRefreshing();
                return;
            }
            return;
        }
        // Any nonzero state, touch scroll or fling, reaches here.
        this.activity.hideInputMethod();
        this.activity.scrollBlocker.setBlocked(true);
        this.activity.uiHandler.removeCallbacks(this.activity.scrollLoader);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
