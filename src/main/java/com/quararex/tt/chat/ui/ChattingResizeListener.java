/*
 * Adjusts the chat list's transcript mode whenever the list view changes size, except while a
 * refresh is in progress.
 */
package com.quararex.tt.chat.ui;

import com.quararex.tt.baseui.ResizeListView;
import com.quararex.tt.util.AppLogger;

class ChattingResizeListener implements ResizeListView.OnResizeListener {
    final ChattingActivity activity;

    ChattingResizeListener(ChattingActivity activity) {
        this.activity = activity;
    }

    public void OnResize(int w, int h, int oldw, int oldh) {
        AppLogger.debug("ChattingActivity", "mOnResizeListener() w=" + w + ", h=" + h + ", oldw=" + oldw + ", oldh=" + oldh);
        if (!this.activity.refreshLayout.isRefreshing()) {
            // A taller list gets mode 1, AbsListView's normal mode. An equal or shorter list gets
            // mode 2, always-scroll, which keeps the newest rows in view as the list shrinks.
            if (h > oldh) {
                this.activity.chatListView.setTranscriptMode(1);
            } else {
                this.activity.chatListView.setTranscriptMode(2);
            }
        }
    }
}
