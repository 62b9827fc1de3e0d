/*
 * Empty click handler for a call log dialog button, so the pending deleteNumber and deleteCallId
 * stay untouched.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    final MainCalllogActivity activity;
 
    CancelDeleteClickListener(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
