/*
 * Dialog button handler with an empty click body, so pressing it does nothing beyond the dialog's
 * own handling.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
 
    CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
