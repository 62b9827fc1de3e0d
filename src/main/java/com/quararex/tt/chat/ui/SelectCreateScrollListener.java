package com.quararex.tt.chat.ui;

import android.view.View;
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
     * Scrolling any way hides the soft keyboard. When scrolling stops, the slide bar is
     * shown again, but only outside search mode and only if it is GONE.
     */
    public void onScrollStateChanged(AbsListView listView, int scrollState)
    {
        if (scrollState == SCROLL_STATE_IDLE)
        {
            if ((!this.activity.searchMode) && (this.activity.slideBar.getVisibility() == View.GONE))
                this.activity.slideBar.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.hideInputMethod();
    }
}
