/*
 * Dialog click handler for the ignore selection screen whose click does nothing, so only the
 * dialog's own handling takes place.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class IgnoreSelectCancelListener implements DialogInterface.OnClickListener {
    final IgnoreSelectActivity owner;
    IgnoreSelectCancelListener(IgnoreSelectActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }

}
