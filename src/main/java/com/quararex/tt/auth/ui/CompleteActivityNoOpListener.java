/*
 * Dialog button handler that does nothing on click; its stored activity reference is never read.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

class CompleteActivityNoOpListener implements DialogInterface.OnClickListener {

    final CompleteActivity activity;

    CompleteActivityNoOpListener(CompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }

}
