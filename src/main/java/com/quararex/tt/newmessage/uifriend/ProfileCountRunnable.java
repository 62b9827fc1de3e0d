/*
 * When run, sends empty message 7 to the activity's handler; this can be called from any thread.
 */
package com.quararex.tt.newmessage.uifriend;

class ProfileCountRunnable implements Runnable {
    final BaseProfileActivity activity;

    ProfileCountRunnable(BaseProfileActivity baseprofileactivity) {
        activity = baseprofileactivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(7);
    }
}
