/*
 * When run, sends empty message 8 to the activity's handler, so it can run from any thread.
 */
package com.quararex.tt.newmessage.uifriend;

class ProfileNoticeRunnable implements Runnable {
    final BaseProfileActivity activity;

    ProfileNoticeRunnable(BaseProfileActivity baseprofileactivity) {
        activity = baseprofileactivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(8);
    }
}
