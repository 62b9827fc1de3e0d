/*
 * Dialog click listener for the compose screen with an empty handler, so any button it is attached
 * to adds no action.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class ComposeDialogCancelListener implements DialogInterface.OnClickListener {
    final ComposeActivity activity;

    ComposeDialogCancelListener(ComposeActivity context) {
        activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
