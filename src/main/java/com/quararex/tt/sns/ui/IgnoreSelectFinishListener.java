/*
 * Dialog click handler that closes the ignore selection activity by calling finish on it,
 * whichever button it is attached to.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class IgnoreSelectFinishListener implements DialogInterface.OnClickListener {
    final IgnoreSelectActivity owner;
    IgnoreSelectFinishListener(IgnoreSelectActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }

}
