/*
 * Dialog click listener that calls showKeyboard on the compose screen, whichever button was
 * pressed.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class ComposeDialogOkListener implements DialogInterface.OnClickListener {
    final ComposeActivity activity;

    ComposeDialogOkListener(ComposeActivity context) {
        activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showKeyboard();
    }
}
