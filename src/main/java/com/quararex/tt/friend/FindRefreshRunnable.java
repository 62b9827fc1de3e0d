/*
 * Runnable that calls FriendFindActivity's notifyDataChanged each time it runs.
 */
package com.quararex.tt.friend;

class FindRefreshRunnable implements Runnable {
    final FriendFindActivity activity;

    FindRefreshRunnable(FriendFindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.notifyDataChanged();
    }
}
