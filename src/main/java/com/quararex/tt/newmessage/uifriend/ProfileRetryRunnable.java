/*
 * When run, sends empty message 9 to the activity's handler; this can be called from any thread.
 */
package com.quararex.tt.newmessage.uifriend;

class ProfileRetryRunnable implements Runnable {
    final BaseProfileActivity activity;

    ProfileRetryRunnable(BaseProfileActivity baseprofileactivity) {
        activity = baseprofileactivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(9);
    }
}
