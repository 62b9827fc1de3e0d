package com.quararex.tt.chat.ui;

import android.widget.AbsListView;

class SelectCreateScrollListener implements AbsListView.OnScrollListener {
    final SelectCreateActivity activity;

    SelectCreateScrollListener(SelectCreateActivity activity)
    {
        this.activity = activity;
    }

    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /**
     * Scrolling any way hides the soft keyboard. When scrolling stops (state 0), the slide bar is
     * shown again, but only outside search mode and only if it is GONE (8).
     */
    public void onScrollStateChanged(AbsListView listView, int scrollState)
    {
        if (scrollState == 0)
        {
            if ((!this.activity.searchMode) && (this.activity.slideBar.getVisibility() == 8))
                this.activity.slideBar.setVisibility(0);
            return;
        }
        this.activity.hideInputMethod();
    }
}
