/*
 * Drives the keyboard hint on the call log screen through delayed messages. The delete-tip and
 * input-tip messages show the hint only while gIsKeyShow is set. Each schedules a hide after 3
 * seconds and an input tip after 10 seconds, and the hide message removes the hint. The activity
 * is held weakly, so messages that arrive after it is collected do nothing.
 */
package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quararex.tt.R;

import java.lang.ref.WeakReference;

class TipsHandler extends Handler {

    /**
     * The weak reference keeps queued delayed messages from holding on to the activity.
     */
    private final WeakReference activityRef;

    public TipsHandler(MainCalllogActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final MainCalllogActivity activity = (MainCalllogActivity) activityRef
                .get();
        if (activity != null) {
            // The delete tip replaces the hint text and pushes any pending input tip to 10 seconds
            // later, so the normal tip cycle resumes after it.
            if (msg.what == MainCalllogActivity.MSG_KEYBOARD_DELETE_SHOW && MainCalllogActivity.gIsKeyShow) {
                if (((MainCalllogActivity) activityRef.get()).keyboard_hint
                        .getVisibility() != View.VISIBLE)
                    activity.keyboard_hint.setVisibility(View.VISIBLE);
                ((TextView) activity.keyboard_hint)
                        .setText(R.string.tips_input_delete);

                activity.tipsHandler.removeMessages(MainCalllogActivity.MSG_KEYBOARD_TIP_HIDE);
                activity.tipsHandler.sendEmptyMessageDelayed(MainCalllogActivity.MSG_KEYBOARD_TIP_HIDE, 3000);
                activity.tipsHandler.removeMessages(MainCalllogActivity.MSG_KEYBOARD_TIP_SHOW);
                activity.tipsHandler.sendEmptyMessageDelayed(MainCalllogActivity.MSG_KEYBOARD_TIP_SHOW, 10000);
                // Pending delete-show messages are removed, so queued duplicates do not show the
                // delete tip again.
                activity.tipsHandler.removeMessages(MainCalllogActivity.MSG_KEYBOARD_DELETE_SHOW);
            } else if (msg.what == MainCalllogActivity.MSG_KEYBOARD_TIP_SHOW && MainCalllogActivity.gIsKeyShow) {
                // Each input-tip message reposts itself, so while gIsKeyShow stays true the tip
                // shows for 3 seconds out of every 10. Once gIsKeyShow is false, show messages are
                // ignored and nothing new is posted, which ends the cycle.
                if (activity.keyboard_hint.getVisibility() != View.VISIBLE)
                    activity.keyboard_hint.setVisibility(View.VISIBLE);
                ((TextView) activity.keyboard_hint).setText(R.string.tips_input);

                // hide the tip after 3 s and show it again after 10 s
                activity.tipsHandler.removeMessages(MainCalllogActivity.MSG_KEYBOARD_TIP_HIDE);
                activity.tipsHandler.sendEmptyMessageDelayed(MainCalllogActivity.MSG_KEYBOARD_TIP_HIDE, 3000);
                activity.tipsHandler.removeMessages(MainCalllogActivity.MSG_KEYBOARD_TIP_SHOW);
                activity.tipsHandler.sendEmptyMessageDelayed(MainCalllogActivity.MSG_KEYBOARD_TIP_SHOW, 10000);
            } else if (msg.what == MainCalllogActivity.MSG_KEYBOARD_TIP_HIDE) {
                // Hiding does not check gIsKeyShow, so a scheduled hide still runs after the
                // keyboard flag is cleared.
                if (activity.keyboard_hint.getVisibility() != View.GONE)
                    activity.keyboard_hint.setVisibility(View.GONE);
            }
        }
    }

}
