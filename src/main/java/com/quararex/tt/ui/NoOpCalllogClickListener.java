/*
 * Dialog button handler for the call log screen whose click body is empty, so pressing it changes
 * nothing.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class NoOpCalllogClickListener implements DialogInterface.OnClickListener {
    final MainCalllogActivity activity;
    NoOpCalllogClickListener(MainCalllogActivity activity) { this.activity = activity; }
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
