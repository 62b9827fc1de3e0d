/*
 * After a successful send, clears the feedback text box, shows a long success toast and closes the
 * progress dialog; the contact field keeps its text.
 */
package com.quararex.tt.ui;

import android.widget.Toast;

import com.quararex.tt.R;

class FeedbackSendSuccessRunnable implements Runnable
{
    final FeedbackActivity owner;

    FeedbackSendSuccessRunnable(FeedbackActivity activity)
    {
        super();
        owner = activity;
    }

    public void run()
    {
        owner.mEditTextContext.setText("");
        Toast.makeText(owner, R.string.setting_send_feedback_successed, Toast.LENGTH_LONG).show();
        owner.stopProgressDialog();
    }
}
