/*
 * When run, sends empty message 6 to the activity's handler; this can be called from any thread.
 */
package com.quararex.tt.newmessage.uifriend;

class ProfileSyncRunnable implements Runnable {
    final BaseProfileActivity activity;

    ProfileSyncRunnable(BaseProfileActivity baseprofileactivity) {
        activity = baseprofileactivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(6);
    }
}
