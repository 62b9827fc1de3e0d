/*
 * Runnable that tells the friend-find list adapter to redraw, skipping the call when the adapter
 * has not been created yet.
 */
package com.quararex.tt.friend;

class FindNotifyRunnable implements Runnable {
 
    final FriendFindActivity activity;

    FindNotifyRunnable(FriendFindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (null != activity.adapter) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
