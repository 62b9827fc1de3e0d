/*
 * Main-thread handler that reloads call log records from DataCenter into the activity's mAdapter;
 * built with the no-argument Handler constructor, so it runs on the thread that created it.
 */
package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.dataprovider.DataCenter;

class CalllogRefreshHandler extends Handler {
    final MainCalllogActivity activity;
 
    CalllogRefreshHandler(MainCalllogActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
    public void handleMessage(Message msg) {
        // What 0 also puts mAdapter back on the list, replacing any filter adapter shown there;
        // what 1 only reloads records; other codes and a null mAdapter do nothing.
        if(msg.what == 0) {
            if(this.activity.mAdapter != null) {
                this.activity.mListView.setAdapter(this.activity.mAdapter);
                this.activity.mAdapter.setRecords(DataCenter.getCallLogs());
                this.activity.mAdapter.notifyDataSetChanged();
            }
        } else if(msg.what == 1) {
            if(this.activity.mAdapter != null) {
                this.activity.mAdapter.setRecords(DataCenter.getCallLogs());
                this.activity.mAdapter.notifyDataSetChanged();
            }
        }
    }
}
