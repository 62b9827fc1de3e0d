package com.quararex.tt.call;

import android.app.Activity;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;

/**
 * Sends the call screen to the background while the call goes on; the ongoing-call notification
 * brings it back.
 */
class ShrinkupListener implements Runnable {
    final Activity activity;

    ShrinkupListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CallCenter.getCallController().startMsgNotification(R.string.background_call_notify);
        activity.moveTaskToBack(true);
    }
}
