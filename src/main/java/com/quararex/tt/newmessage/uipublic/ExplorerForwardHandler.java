/*
 * Shows the outcome of a forward on the explorer screen as a short toast. Message 1 gives the
 * success text, message 2 gives the failure text, and other codes are ignored.
 */
package com.quararex.tt.newmessage.uipublic;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

import java.lang.ref.WeakReference;

/**
 * Shows the result of a forward as a toast.
 */

class ExplorerForwardHandler extends Handler {
    
    private final WeakReference activityRef;

    public ExplorerForwardHandler(ExplorerBaseActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ExplorerBaseActivity activity = (ExplorerBaseActivity) this.activityRef.get();
        // The activity is held only weakly. If it has been collected, the message is dropped
        // instead of showing a toast.
        if (activity != null)
            switch (msg.what) {
                case 1:
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, R.string.public_forward_succeed, 0).show();
                    break;
                case 2:
                    Toast.makeText(activity, R.string.public_forward_failure, 0).show();
                    break;
                default:
                    break;
            }
    }
}
