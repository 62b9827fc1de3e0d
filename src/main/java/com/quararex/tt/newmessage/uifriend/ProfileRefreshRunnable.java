/*
 * When run, sends empty message 3 to the activity's handler, so it can run from any thread.
 */
package com.quararex.tt.newmessage.uifriend;

class ProfileRefreshRunnable implements Runnable {
    final BaseProfileActivity activity;

    ProfileRefreshRunnable(BaseProfileActivity baseprofileactivity) {
        activity = baseprofileactivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(3);
    }
}
