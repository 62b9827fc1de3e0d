/*
 * Main-thread handler that swaps the call list onto the filter adapter, applies a pending filter
 * result, then updates the empty-result footer and the number location. mTempFilterCalllogObject
 * works as a one-slot mailbox that this handler consumes and clears.
 */
package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FilterResultHandler extends Handler {
    final MainCalllogActivity activity;
 
    FilterResultHandler(MainCalllogActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
    public void handleMessage(Message msg) {
        if(this.activity.mfilterAdapter != null) {
            this.activity.mListView.setAdapter(this.activity.mfilterAdapter);
            boolean hasResult = false;
            String number = "";
            // The pending result is read and nulled inside one lock on this handler so a result is
            // applied at most once; adapter notification runs after the lock is released.
            synchronized (this) {
                if(this.activity.mTempFilterCalllogObject != null) {
                    hasResult = true;
                    if(this.activity.mfilterAdapter != null) {
                        this.activity.mfilterAdapter.setResults(this.activity.mTempFilterCalllogObject);
                    }
 
                    number = this.activity.mTempFilterCalllogObject.getKeyword();
                    this.activity.mTempFilterCalllogObject = null;
                }
            }
 
            if(hasResult) {
                this.activity.mfilterAdapter.notifyDataSetChanged();
                this.activity.setFilterListener();
            }
 
            // Footer visibility follows the adapter count even when no new result arrived, so zero
            // rows show mCalllogFooterWhole.
            if(this.activity.mfilterAdapter.getCount() == 0) {
                this.activity.mCalllogFooterWhole.setVisibility(View.VISIBLE);
            } else {
                this.activity.mCalllogFooterWhole.setVisibility(View.GONE);
            }
 
            // With no pending result, number stays "" and that value is passed on.
            this.activity.setCurNumLocation(number);
        }
 
    }
}
