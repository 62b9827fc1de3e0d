/*
 * Scroll listener for the call log list that shows or hides the completion hint, closes an open
 * dialpad once scrolling starts, and pauses contact photo loading during flings. It reads and
 * changes the activity's views and the static gIsKeyShow flag.
 */
package com.quararex.tt.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

class CalllogScrollListener implements AbsListView.OnScrollListener {
    final MainCalllogActivity activity;
 
    CalllogScrollListener(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The hint needs an active search and a first visible row past half the visible count:
        // with 10 visible rows, firstVisibleItem must be 6 or more, since 10/2 is 5.
        if(firstVisibleItem > visibleItemCount/2 && !TextUtils.isEmpty(this.activity.currentSearch)) {
            // Even then it stays hidden while the dialpad is open, and the visibility checks skip
            // redundant setVisibility calls.
            if(this.activity.complete_hint.getVisibility() != View.VISIBLE && !MainCalllogActivity.gIsKeyShow) {
                this.activity.complete_hint.setVisibility(View.VISIBLE);
            }
        } else if(this.activity.complete_hint.getVisibility() != View.GONE) {
            this.activity.complete_hint.setVisibility(View.GONE);
        }
    }
 
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.activity.mNoNumberToast.cancel();
        // Any non-idle scroll state hides an open dialpad. The toast is
        // cancelled on every state change.
        if(this.activity.mDialpad != null && MainCalllogActivity.gIsKeyShow && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.activity.hideKeyboard();
        }
 
        // pause photo loading while flinging
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Each branch checks mContactPhotoLoader for null, so scrolling before it is set
            // changes no photo loading.
            if(this.activity.mContactPhotoLoader != null) {
                this.activity.mContactPhotoLoader.pause();
            }
        } else if(this.activity.mContactPhotoLoader != null) {
            // Idle and touch scrolling resume loading.
            this.activity.mContactPhotoLoader.resume();
        }
    }
}
