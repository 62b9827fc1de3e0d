/*
 * When run, sends empty message 16 to the activity's handler; this can be called from any thread.
 */
package com.quararex.tt.newmessage.uifriend;

class ProfileShowRunnable implements Runnable {
    final BaseProfileActivity activity;

    ProfileShowRunnable(BaseProfileActivity baseprofileactivity) {
        activity = baseprofileactivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(16);
    }
}
