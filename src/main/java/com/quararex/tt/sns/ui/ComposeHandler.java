/*
 * Handles compose-screen messages on the handler's thread. Code 1 dismisses any progress dialog
 * and finishes the activity. Code 2 dismisses it and shows a failure toast. Other codes are
 * ignored. The activity is held through a WeakReference, so a pending message does not keep a
 * closed screen reachable.
 */
package com.quararex.tt.sns.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

import java.lang.ref.WeakReference;

class ComposeHandler extends Handler {
    private final WeakReference activityRef;

    public ComposeHandler(ComposeActivity activity) {
        activityRef = new WeakReference<ComposeActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.debug("ComposeActivity", "handleMessage");
        ComposeActivity activity = (ComposeActivity)activityRef.get();
        // Once the activity has been collected, the message is logged and dropped.
        if (activity == null) {
            AppLogger.error("ComposeActivity", "activity == null");
            return;
        }

        AppLogger.debug("ComposeActivity", "msg.what = " + msg.what);
        
        switch (msg.what) {
            case 1: 
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                activity.finish();
                break;
            case 2:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                Toast.makeText(activity, R.string.sns_compose_failure, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
