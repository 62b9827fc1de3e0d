/*
 * Dialog button handler that calls the activity's launchLoginActivity on click and dismisses or
 * finishes nothing itself.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

class CompleteActivityRetryListener implements DialogInterface.OnClickListener {

    final CompleteActivity activity;

    CompleteActivityRetryListener(CompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.launchLoginActivity();
    }

}
