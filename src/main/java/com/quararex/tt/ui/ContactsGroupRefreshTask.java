/*
 * Runnable that refreshes the main contacts adapter and the static group member adapter, each only
 * when it is non-null.
 */
package com.quararex.tt.ui;

class ContactsGroupRefreshTask implements Runnable {

    final MainContactsActivity activity;

    ContactsGroupRefreshTask(MainContactsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.mMainContactsAdapter != null)
            activity.mMainContactsAdapter.notifyDataSetChanged();
        // The group member adapter is static, so it is checked separately from the activity's own
        // adapter.
        if (MainContactsActivity.mContactGroupMemberAdapter != null)
            MainContactsActivity.mContactGroupMemberAdapter.notifyDataSetChanged();
    }

}
