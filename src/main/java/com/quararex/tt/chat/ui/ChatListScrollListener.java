/*
 * Hides the soft keyboard when the chat list starts moving while search results are shown.
 */
package com.quararex.tt.chat.ui;

import android.widget.AbsListView;

class ChatListScrollListener implements AbsListView.OnScrollListener {
    final ChatListActivity activity;

    ChatListScrollListener(ChatListActivity activity)
    {
        this.activity = activity;
    }

    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    public void onScrollStateChanged(AbsListView listView, int scrollState)
    {
        // A non-zero state means the list is being dragged or flung; the idle state, 0, does
        // nothing.
        if ((scrollState != 0) && (this.activity.searchResultsShown))
            this.activity.hideInputMethod();
    }
}
