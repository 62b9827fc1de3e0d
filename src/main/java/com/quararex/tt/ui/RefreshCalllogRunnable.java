/*
 * Posted task that redraws the call log list from the adapter's current records without reloading
 * them, then calls updateUnreg even when mAdapter is null.
 */
package com.quararex.tt.ui;

class RefreshCalllogRunnable implements Runnable {
    final MainCalllogActivity activity;
 
    RefreshCalllogRunnable(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        if(this.activity.mAdapter != null) {
            this.activity.mAdapter.notifyDataSetChanged();
        }
 
        this.activity.updateUnreg();
    }
}
