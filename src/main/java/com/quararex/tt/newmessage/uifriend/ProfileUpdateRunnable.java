/*
 * When run, sends empty message 4 to the activity's handler, so it can run from any thread.
 */
package com.quararex.tt.newmessage.uifriend;

class ProfileUpdateRunnable implements Runnable {
    final BaseProfileActivity activity;

    ProfileUpdateRunnable(BaseProfileActivity baseprofileactivity) {
        activity = baseprofileactivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(4);
    }
}
