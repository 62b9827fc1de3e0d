/*
 * Shows a long toast saying the feedback send failed and closes the feedback activity's progress
 * dialog; the typed text is kept.
 */
package com.quararex.tt.ui;

import android.widget.Toast;

import com.quararex.tt.R;

class FeedbackSendFailedRunnable implements Runnable
{
    final FeedbackActivity owner;

    FeedbackSendFailedRunnable(FeedbackActivity activity)
    {
        super();
        owner = activity;
    }

    public void run()
    {
        Toast.makeText(owner, R.string.setting_send_feedback_failed, Toast.LENGTH_LONG).show();
        owner.stopProgressDialog();
    }
}
