/*
 * Runnable that refreshes the contacts group list view unless the static mIsDestroy flag is set.
 */
package com.quararex.tt.ui;

class GroupListUpdateTask implements Runnable {

    final MainContactsActivity activity;

    GroupListUpdateTask(MainContactsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!MainContactsActivity.mIsDestroy)
            activity.updateGroupListView();
    }
}
