/*
 * Ticks the voice recording timer every 100 ms on recordHandler, showing the time left and ending
 * the recording when that time runs out.
 */
package com.quararex.tt.chat.ui;

import android.view.View;

// recorder timer
class RecordTimerRunnable implements Runnable {

    final ChattingActivity activity;

    RecordTimerRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.recordTimerLayout.setVisibility(View.VISIBLE);
        activity.recordPrepareView.setVisibility(View.GONE);
        // recordCountdown counts tenths of a second, and integer division turns 600 into 60 and
        // 599 into 59.
        activity.recordTimeText.setText(activity.recordCountdown / 10 + "\"");

        // The recording stops when the countdown reaches 0 or 60000 ms have passed since
        // recordStartTime. recordTimeout then tells VoiceTouchListener to skip its own finish on
        // release.
        if (activity.recordCountdown > 0 && System.currentTimeMillis() - activity.recordStartTime < 60000) {

            activity.recordCountdown--;
            activity.recordHandler.postDelayed(this, 100);

        } else {

            activity.recordTimeout = true;
            activity.enterDoneState(false);
        }
    }
};
