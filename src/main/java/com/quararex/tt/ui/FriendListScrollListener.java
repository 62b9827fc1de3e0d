package com.quararex.tt.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Shows the slide bar again when scrolling stops, and hides the keyboard while scrolling in search
 * mode.
 */
class FriendListScrollListener implements OnScrollListener {
    
    private final MainFriendActivity activity;
    
    FriendListScrollListener(MainFriendActivity main) {
        activity = main;
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			//when finished scrolling, and not in search mode, slide bar will rebound
			if (!activity.mSearchModel
					&& activity.mSlideBar.getVisibility() == View.GONE
					&& activity.mSortType == 1) {
					// The bar returns only for sort type 1 outside search mode; otherwise its
					// visibility stays unchanged.
					activity.mSlideBar.setVisibility(View.VISIBLE);
			}
		} else {
			//when scrolling, if in search mode, hide input method
			if (activity.mSearchModel) {
			   activity.hideInputMethod();
			}
		}
	}
}
