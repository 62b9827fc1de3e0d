/*
 * Redraws the activity's group list, but does nothing once the static mIsDestroy flag is set.
 */
package com.quararex.tt.ui;

class GroupListRefreshTask implements Runnable {

    private final MainSimpleContactsActivity activity;
    
    GroupListRefreshTask(MainSimpleContactsActivity mainSimpleContactsActivity){
        activity = mainSimpleContactsActivity;
    }

    @Override
    public void run() {
        if (MainSimpleContactsActivity.mIsDestroy) {
            return;
        }
        activity.updateGroupListView();
    }
}
