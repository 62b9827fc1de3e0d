/*
 * When run, sends empty message 5 to the activity's handler, so it can run from any thread.
 */
package com.quararex.tt.newmessage.uifriend;

class ProfileReloadRunnable implements Runnable {
    final BaseProfileActivity activity;

    ProfileReloadRunnable(BaseProfileActivity baseprofileactivity) {
        activity = baseprofileactivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(5);
    }
}
