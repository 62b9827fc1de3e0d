/*
 * Runnable that refreshes the main contacts adapter, and does nothing when no adapter has been set
 * yet.
 */
package com.quararex.tt.ui;

class MainContactsRefreshTask implements Runnable {

    final MainContactsActivity activity;

    MainContactsRefreshTask(MainContactsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.mMainContactsAdapter != null)
            activity.mMainContactsAdapter.notifyDataSetChanged();
    }

}
