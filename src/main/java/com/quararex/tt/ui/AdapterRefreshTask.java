/*
 * Runnable that refreshes the call log activity's adapter, and does nothing when no adapter has
 * been set yet.
 */
package com.quararex.tt.ui;

class AdapterRefreshTask implements Runnable {

    final MainCalllogActivity activity;

    AdapterRefreshTask(MainCalllogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.mAdapter != null)
            activity.mAdapter.notifyDataSetChanged();
    }

}
